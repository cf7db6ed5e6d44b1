/*
 * Read-only accessors for monitoring settings. App ID, badge, metrics and lx values come from the
 * shared base configuration, while build number, version and channel come from an APK info service
 * looked up through ServiceLoaderUtil on each call. Metrics name and token switch to separate dev
 * keys on dev builds. No value is cached, so every getter reflects the configuration and services
 * as they are at the time of the call.
 */
package com.meituan.grocery.logistics.monitor;

import com.meituan.grocery.logistics.base.config.AppBuildConfig;
import com.meituan.grocery.logistics.base.utils.ServiceLoaderUtil;
import com.meituan.grocery.logistics.jservice.utils.IApkInfoFetcher;

public final class MonitorConfig {
    private static final String APP_KEY = "app";
    private static final String APP_ID_KEY = "app_id";
    private static final String MONITOR_KEY = "monitor";
    private static final String BADGE_CATEGORY_KEY = "badge_category";
    private static final String METRICS_NAME_KEY = "metrics_name";
    private static final String METRICS_TOKEN_KEY = "metrics_token";
    private static final String METRICS_NAME_DEV_KEY = "metrics_name_dev";
    private static final String METRICS_TOKEN_DEV_KEY = "metrics_token_dev";
    private static final String LX_CHANNEL_NAME_KEY = "lx_channel_name";
    private static final String LX_APP_NAME_KEY = "lx_app_name";
    private static final String BUILD_NUM_KEY = "buildnum";
    private static final String BADGE_CID_KEY = "badge_cid";

    /**
     * Same lookup as logan.AppConfig.getAppId: section "app", key "app_id".
     */
    public static int getAppId() {
        return com.meituan.grocery.logistics.base.config.AppConfig.getInt(APP_KEY, APP_ID_KEY);
    }

    public static String getAppIdText() {
        return com.meituan.grocery.logistics.base.config.AppConfig.getString(APP_KEY, APP_ID_KEY);
    }

    public static String getBadgeCategory() {
        return com.meituan.grocery.logistics.base.config.AppConfig.getString(MONITOR_KEY, BADGE_CATEGORY_KEY);
    }

    public static String getMetricsName() {
        // On a dev build the "metrics_name_dev" key is read instead of "metrics_name"; the token
        // getter below follows the same rule.
        return com.meituan.grocery.logistics.base.config.AppConfig.getString(MONITOR_KEY, AppBuildConfig.isDevBuild() ? METRICS_NAME_DEV_KEY : METRICS_NAME_KEY);
    }

    public static String getMetricsToken() {
        return com.meituan.grocery.logistics.base.config.AppConfig.getString(MONITOR_KEY, AppBuildConfig.isDevBuild() ? METRICS_TOKEN_DEV_KEY : METRICS_TOKEN_KEY);
    }

    public static String getCid() {
        return com.meituan.grocery.logistics.base.config.AppConfig.getString(MONITOR_KEY, BADGE_CID_KEY);
    }

    public static String getLxAppName() {
        return com.meituan.grocery.logistics.base.config.AppConfig.getString(MONITOR_KEY, LX_APP_NAME_KEY);
    }

    public static String getLxChannelName() {
        return com.meituan.grocery.logistics.base.config.AppConfig.getString(MONITOR_KEY, LX_CHANNEL_NAME_KEY);
    }

    /**
     * Build number is read from the APK meta-data under "buildnum"; an empty string is returned
     * when no APK info service is registered.
     */
    public static String getBuildNum() {
        IApkInfoFetcher fetcher = ServiceLoaderUtil.getService(IApkInfoFetcher.class, "apk-fetcher");
        if (fetcher == null) {
            return "";
        }
        return fetcher.getMetaData(BUILD_NUM_KEY);
    }

    public static String getApkInfo() {
        IApkInfoFetcher fetcher = ServiceLoaderUtil.getService(IApkInfoFetcher.class, "apk-fetcher");
        if (fetcher == null) {
            return "";
        }
        return fetcher.getVersion();
    }

    /**
     * Unlike the two getters above, a missing service yields a fixed placeholder channel label
     * instead of an empty string, matching LoganSetup.
     */
    public static String getChannel() {
        IApkInfoFetcher fetcher = ServiceLoaderUtil.getService(IApkInfoFetcher.class, "apk-fetcher");
        return fetcher == null ? "未知渠道" : fetcher.getChannel();
    }
}
