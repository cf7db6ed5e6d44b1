package com.meituan.android.edfu.mbar.util;

import android.content.Context;

/**
 * Holds the application context for the scan helpers while a scan page or image decode runs.
 */
public class CameraUtils {
    public static boolean initialized;
    static Context context;

    public static void init(Context ctx) {
        if (initialized || ctx == null) {
            return;
        }
        context = ctx.getApplicationContext();
        initialized = true;
    }

    public static void release() {
        context = null;
        initialized = false;
    }
}
