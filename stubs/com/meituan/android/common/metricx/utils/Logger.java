// Stand-in for the MetricX SDK's logger (outside code): writes to Android's log.
package com.meituan.android.common.metricx.utils;

import android.util.Log;

public class Logger {
    private static final Logger INSTANCE = new Logger();

    public static Logger getLogger() {
        return INSTANCE;
    }

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }

    public static void logFormat(String tag, String format, Object... args) {
        Log.d(tag, String.format(format, args));
    }

    public void warn(String message) {
        Log.w("MetricX", message);
    }

    public void error(String tag, Throwable e) {
        Log.e(tag, String.valueOf(e), e);
    }
}
