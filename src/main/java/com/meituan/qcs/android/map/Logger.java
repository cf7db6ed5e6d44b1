/*
 * Writes debug messages to Android's log under the fixed tag "QcsMap".
 */
package com.meituan.qcs.android.map;

import android.util.Log;

/**
 * The qcs map's debug log.
 */
public final class Logger {
    private static final String TAG = "QcsMap";

    private Logger() {
    }

    public static void d(String message) {
        Log.d(TAG, message);
    }
}
