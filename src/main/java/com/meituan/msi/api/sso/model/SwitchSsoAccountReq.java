package com.meituan.msi.api.sso.model;

import com.meituan.msi.annotations.MsiSupport;

/**
 * The MIS account to switch to: its id and login name.
 */
@MsiSupport
public class SwitchSsoAccountReq {
    public long accountId;
    public String loginName;
}
