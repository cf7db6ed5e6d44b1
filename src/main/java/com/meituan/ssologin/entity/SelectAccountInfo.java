package com.meituan.ssologin.entity;

/**
 * One account bound to a phone; "sso" accounts sign in here, others through their channel's url.
 */
public class SelectAccountInfo {
    private String account;
    private String name;
    private String loginChannel;
    private String url;

    public String getAccount() {
        return account;
    }

    public String getName() {
        return name;
    }

    public String getLoginChannel() {
        return loginChannel;
    }

    public String getUrl() {
        return url;
    }
}
