/*
 * Repeats BizLoginResp's three fields and adds an open-ended extra map of values.
 */
package com.meituan.msi.api.bizaccount.model;

import com.meituan.msi.annotations.MsiSupport;

import java.util.Map;

@MsiSupport
public class BizUserInfoResp {
    public String bizLoginToken;
    public String userName;

    public String maskMobile;

    public Map<String, Object> extra;
}
