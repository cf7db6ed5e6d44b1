package com.meituan.msi.api.swimlane;

import com.meituan.msi.annotations.MsiSupport;

/** Answer of getSwimlane: the rewritten URL. */
@MsiSupport
public class GetSwimlaneResponse {
    public String url;
}
