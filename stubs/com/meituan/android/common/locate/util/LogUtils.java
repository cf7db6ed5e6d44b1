// Stand-in for the in-house location SDK (outside code): its log switch.
package com.meituan.android.common.locate.util;

import android.util.Log;

public class LogUtils {
    private static volatile boolean enabled;

    public static void setLogEnabled(boolean on) {
        enabled = on;
    }

    public static boolean isLogEnabled() {
        return enabled;
    }

    public static void log(String msg) {
        if (enabled) {
            Log.d("locate", msg);
        }
    }
}
