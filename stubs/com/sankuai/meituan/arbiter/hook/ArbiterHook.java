// Stand-in for the arbiter hook (outside code: the host-side instrumentation that sends page-launch
// errors to the crash/monitor service): writes the report to the log and keeps the last one.
package com.sankuai.meituan.arbiter.hook;

import android.os.Bundle;
import android.util.Log;

public class ArbiterHook {

    private static volatile String lastErrorKey;
    private static volatile Throwable lastError;

    public static void reportError(String key, Throwable error, Bundle extras) {
        lastErrorKey = key;
        lastError = error;
        Log.w("ArbiterHook", key + ": " + (error == null ? "" : error.getMessage()) + " " + extras);
    }

    public static String getLastErrorKey() {
        return lastErrorKey;
    }

    public static Throwable getLastError() {
        return lastError;
    }
}
