package com.meituan.msi.api.result;

import com.meituan.msi.annotations.MsiSupport;

/** Answer of openLink: the opened page's result code and data. */
@MsiSupport
public class PageResult {
    public int resultCode;
    public String resultData;
}
