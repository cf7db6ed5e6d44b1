package com.meituan.ssologin.entity;

/**
 * What a login hands to the host app, as JSON {ssoid, clientId, account}.
 */
public class LoginResult {
    private final String ssoid;
    private final String clientId;
    private final String account;

    public LoginResult(String ssoid, String clientId, String account) {
        this.ssoid = ssoid;
        this.clientId = clientId;
        this.account = account;
    }
}
