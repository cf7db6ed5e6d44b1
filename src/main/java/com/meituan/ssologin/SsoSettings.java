package com.meituan.ssologin;

/**
 * Values the SDK sends with each request.
 */
public final class SsoSettings {
    private static final SsoSettings INSTANCE = new SsoSettings();

    public static SsoSettings getInstance() {
        return INSTANCE;
    }

    public String getVersionName() {
        return SsoManager.sdkVersion;
    }
}
