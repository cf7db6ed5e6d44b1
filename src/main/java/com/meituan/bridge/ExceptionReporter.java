package com.meituan.bridge;

import android.util.Log;

import com.dianping.codelog.d_2;

/**
 * Reports a caught exception of the SDK parts (metrics, MRN map) under a category: it is logged and handed to
 * the code log, so it is not lost where the caller swallows it.
 */
public final class ExceptionReporter {
    private static final String TAG = "ExceptionReporter";

    private ExceptionReporter() {
    }

    public static void report(Throwable t, String category) {
        report(t, 0, category, false);
    }

    /** level: how grave it is (the caller's scale); immediately: whether the caller wants it sent at once. */
    public static void report(Throwable t, int level, String category, boolean immediately) {
        if (t == null) {
            return;
        }
        String message = "[" + category + "] level=" + level + (immediately ? " (immediate) " : " ")
                + Log.getStackTraceString(t);
        Log.e(TAG, message);
        d_2.b(ExceptionReporter.class, TAG, message);
    }
}
