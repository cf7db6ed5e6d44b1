package com.meituan.msi.api.sso.model;

import com.meituan.msi.annotations.MsiSupport;

/**
 * The signed-in SSO user that ssoLogin answers: its token and MIS account.
 */
@MsiSupport
public class SsoLoginResult {
    public String token;
    public String account;
}
