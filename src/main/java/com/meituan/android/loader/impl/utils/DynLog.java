/*
 * Thin wrapper over android.util.Log that writes every message under one tag and drops it unless
 * DynConfig.debug is true. Each level method checks isEnabled before it logs.
 */
package com.meituan.android.loader.impl.utils;

import android.util.Log;

import com.meituan.android.loader.impl.DynConfig;

public class DynLog {
    /**
     * Not final, so code in this package can change the tag for all later messages.
     */
    static String TAG = "DynLoader";

    static int count;
    static String first;
    static String second;

    private DynLog() {

    }

    public static boolean isEnabled() {
        return DynConfig.debug;
    }

    public static void error(String msg) {
        if (!isEnabled()) return;

        Log.e(TAG, msg);
    }

    public static void info(String msg) {
        if (!isEnabled()) return;

        Log.i(TAG, msg);
    }

    public static void debug(String msg) {
        if (!isEnabled()) return;

        Log.d(TAG, msg);
    }

    public static void verbose(String msg) {
        if (!isEnabled()) return;

        Log.v(TAG, msg);
    }

    public static void warn(String msg) {
        if (!isEnabled()) return;

        Log.w(TAG, msg);
    }

    public static void wtf(String msg) {
        if (!isEnabled()) return;

        Log.wtf(TAG, msg);
    }
}
