package com.meituan.phoenix;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * The app context and source the CDN-city module runs with.
 */
public final class PhoenixEnv {
    public static Context context;
    public static String source;
    private static boolean debug;

    private PhoenixEnv() {
    }

    public static void init(Context app, String from) {
        context = app.getApplicationContext() != null ? app.getApplicationContext() : app;
        source = from;
        debug = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isDebug() {
        return debug;
    }
}
