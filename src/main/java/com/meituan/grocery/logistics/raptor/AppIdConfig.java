/*
 * Reads the app id from the base configuration under group "app" and key "app_id", as an int for
 * the reporters or as text for the code-log provider.
 */
package com.meituan.grocery.logistics.raptor;

import com.meituan.grocery.logistics.base.config.AppConfig;

/**
 * raptor 配置 appid
 */
public final class AppIdConfig {

    private static final String GROUP_NAME = "app";

    private static final String KEY_NAME = "app_id";

    public static int getAppId() {
        return AppConfig.getInt(GROUP_NAME, KEY_NAME);
    }

    public static String getAppIdText() {
        return AppConfig.getString(GROUP_NAME, KEY_NAME);
    }

}
