// Stand-in for the arbiter hook (outside code: the host-side instrumentation that sends page-launch
// errors to the crash/monitor service): writes the report to the log and keeps the last one.
package com.sankuai.meituan.arbiter.hook;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ArbiterHook {

    private static volatile String lastErrorKey;
    private static volatile Throwable lastError;
    private static final List<MTInstrumentation> instrumentations = new CopyOnWriteArrayList<>();

    /** The host swaps the process's Instrumentation for its chain here; the stand-in leaves the process's in place. */
    public static void injectInstrumentationHook(Context context) {
    }

    /** Adds an instrumentation to the chain (kept in the order added). */
    public static void addMTInstrumentation(MTInstrumentation instrumentation) {
        instrumentations.add(instrumentation);
    }

    public static List<MTInstrumentation> getMTInstrumentations() {
        return instrumentations;
    }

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
