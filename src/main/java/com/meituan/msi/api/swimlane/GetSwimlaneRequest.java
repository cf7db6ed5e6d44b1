package com.meituan.msi.api.swimlane;

import com.meituan.msi.annotations.MsiSupport;

/** Request of getSwimlane: the URL to rewrite for the test swimlane. */
@MsiSupport
public class GetSwimlaneRequest {
    public String url;
}
