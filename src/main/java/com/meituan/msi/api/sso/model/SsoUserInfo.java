package com.meituan.msi.api.sso.model;

import com.meituan.msi.annotations.MsiSupport;

/**
 * The signed-in SSO user: token, MIS account, mobile and login type; empty when no one is signed in.
 */
@MsiSupport
public class SsoUserInfo {
    public boolean isLogin;
    public String token;
    public String account;
    public String mobile;
    public String loginType;
}
