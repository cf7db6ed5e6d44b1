/*
 * Reads push credentials and the notification URL as strings from the "push" section of AppConfig.
 * The badge count is taken from MessageDispatcher rather than from config.
 */
package com.meituan.grocery.logistics.push;

import com.meituan.grocery.logistics.base.config.AppBuildConfig;
import com.meituan.grocery.logistics.base.config.AppConfig;
import com.meituan.grocery.logistics.push.message.MessageDispatcher;

/**
 * 消息推送基础配置
 */
public class PushConfig {

    private static final String PUSH_CONFIG_SECTION = "push";
    private static final String MI_APP_ID_KEY = "mi_app_id";
    private static final String MI_APP_KEY_KEY = "mi_app_key";
    private static final String OPPO_APP_KEY_KEY = "oppo_app_key";
    private static final String OPPO_APP_SECRET_KEY = "oppo_app_secret";
    private static final String PASSWORD_KEY = "password";
    private static final String PASSWORD_DEV_KEY = "password_dev";
    private static final String NOTIFICATION_URL_KEY = "notification_url";

    /**
     * 获取推送服务小米AppId
     */
    public static String getMiAppId() {
        return AppConfig.getString(PUSH_CONFIG_SECTION, MI_APP_ID_KEY);
    }

    /**
     * 获取推送服务小米AppKey
     */
    public static String getMiAppKey() {
        return AppConfig.getString(PUSH_CONFIG_SECTION, MI_APP_KEY_KEY);
    }

    /**
     *
     * 获取推送服务OPPOAppKey
     */
    public static String getOppoAppKey() {
        return AppConfig.getString(PUSH_CONFIG_SECTION, OPPO_APP_KEY_KEY);
    }

    /**
     *
     * 获取推送服务OPPOAppSecret
     */
    public static String getOppoAppSecret() {
        return AppConfig.getString(PUSH_CONFIG_SECTION, OPPO_APP_SECRET_KEY);
    }

    /**
     * Dev builds read the password from password_dev and all other builds read it from password,
     * so each build type has its own credential.
     */
    public static String getPushPassword() {
        return AppConfig.getString(
                PUSH_CONFIG_SECTION,
                AppBuildConfig.isDevBuild() ? PASSWORD_DEV_KEY : PASSWORD_KEY);
    }

    public static String getNotificationUrl() {
        return AppConfig.getString(PUSH_CONFIG_SECTION, NOTIFICATION_URL_KEY);
    }

    /**
     * Returns -1 while no push message receiver has been loaded; otherwise it returns that
     * receiver's badge count.
     */
    public static int getBadgeNumber() {
        return MessageDispatcher.getBadgeNumber();
    }

}
