package com.sankuai.meituan.kernel.net.base;

import android.content.Context;

import com.sankuai.meituan.kernel.net.NetConfig;

/**
 * The kernel's process-wide settings: the app context and the NetConfig it was started with.
 */
public final class BaseNetConfig {
    private static volatile Context context;
    private static volatile NetConfig environment;
    private static volatile boolean testEnvEnabled;

    private BaseNetConfig() {
    }

    public static void init(Context ctx, NetConfig config) {
        context = ctx == null ? null : ctx.getApplicationContext();
        environment = config;
    }

    public static Context getContext() {
        return context;
    }

    public static NetConfig getEnvironment() {
        return environment;
    }

    public static boolean isTestEnvEnabled() {
        return testEnvEnabled;
    }

    public static void setTestEnvEnabled(boolean enabled) {
        testEnvEnabled = enabled;
    }
}
