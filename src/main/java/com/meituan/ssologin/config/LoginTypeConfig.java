package com.meituan.ssologin.config;

/**
 * Which login page the SDK opens: 1 the account + password page, 2 the phone pages.
 */
public final class LoginTypeConfig {
    private static volatile int loginType = 1;

    private LoginTypeConfig() {
    }

    public static int getLoginType() {
        return loginType;
    }
}
