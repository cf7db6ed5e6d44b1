/*
 * Gives static access to build details supplied at startup through init. Each getter forwards to
 * the stored AppBuildInfo. Before init, a getter logs an error and returns a fallback: 0, an empty
 * string, false or null.
 */
package com.meituan.grocery.logistics.base.config;

import com.meituan.grocery.logistics.base.log.AppLogger;

/**
 * 提供BuildConfig
 */
public class AppBuildConfig {
    private static final String TAG = "AppBuildConfig";

    private AppBuildConfig() {
    }

    /**
     * Null until init runs; shared by all getters.
     */
    private static AppBuildInfo config;

    public static void init(AppBuildInfo config) {
        // A repeated init is logged as an error but still replaces the stored config.
        if (AppBuildConfig.config != null) {
            AppLogger.error(TAG, "Do not initialize repeatedly");
        }
        AppBuildConfig.config = config;
    }

    public static int getVersionCode() {
        if (config == null) {
            AppLogger.error(TAG, "Have not called init before calling getVersionCode");
            return 0;
        }
        return config.getVersionCode();
    }

    public static String getVersionName() {
        if (config == null) {
            AppLogger.error(TAG, "Have not called init before calling getVersionName");
            return "";
        }
        return config.getVersionName();
    }

    public static boolean isDevBuild() {
        if (config == null) {
            AppLogger.error(TAG, "Have not called init before calling isDevBuildVariants");
            return false;
        }
        return config.isDevBuildVariants();
    }

    public static String getApplicationName() {
        if (config == null) {
            AppLogger.error(TAG, "Have not called init before calling getApplicationName");
            // Unlike getVersionName, a missing config gives null here rather than an empty string,
            // so callers must handle null.
            return null;
        }
        return config.getApplicationName();
    }

    public static boolean isDebugBuild() {
        if (config == null) {
            AppLogger.error(TAG, "Have not called init before calling isBuildConfigDebug");
            return false;
        }
        return config.isBuildConfigDebug();
    }
}
