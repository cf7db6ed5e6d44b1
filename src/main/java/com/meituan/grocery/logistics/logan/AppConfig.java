/*
 * Reads the app ID from the shared base configuration, under section "app" and key "app_id",
 * either as an integer or as text.
 */
package com.meituan.grocery.logistics.logan;

public final class AppConfig {
    private static final String APP_KEY = "app";
    private static final String APP_ID_KEY = "app_id";

    public static int getAppId() {
        return com.meituan.grocery.logistics.base.config.AppConfig.getInt(APP_KEY, APP_ID_KEY);
    }

    public static String getAppIdText() {
        return com.meituan.grocery.logistics.base.config.AppConfig.getString(APP_KEY, APP_ID_KEY);
    }
}
