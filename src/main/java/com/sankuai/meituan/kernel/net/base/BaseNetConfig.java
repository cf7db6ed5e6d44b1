package com.sankuai.meituan.kernel.net.base;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.sankuai.meituan.kernel.net.NetConfig;
import com.sankuai.meituan.kernel.net.zstd.ZstdDecoder;

/**
 * The kernel's process-wide settings: the app context, the NetConfig it was started with, and
 * whether the one-key test environment applies. Starting it starts the zstd dictionaries.
 */
public final class BaseNetConfig {
    private static volatile Context context;
    private static volatile NetConfig environment;
    private static volatile boolean testEnvEnabled;

    private BaseNetConfig() {
    }

    /** The one-key test environment works in debuggable builds only. */
    public static void init(Context ctx, NetConfig config) {
        context = ctx == null ? null : ctx.getApplicationContext();
        environment = config;
        testEnvEnabled = ctx != null && ctx.getApplicationInfo() != null
                && (ctx.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        if (context != null) {
            ZstdDecoder.init(context);
        }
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

}
