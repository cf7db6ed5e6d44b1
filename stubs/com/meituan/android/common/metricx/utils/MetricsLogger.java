// Stand-in for the MetricX SDK's error logger (outside code): writes to Android's log.
package com.meituan.android.common.metricx.utils;

import android.util.Log;
import android.text.TextUtils;

public class MetricsLogger {
    public static void error(String tag, String... parts) {
        Log.e(tag, TextUtils.join(" ", parts));
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }
}
