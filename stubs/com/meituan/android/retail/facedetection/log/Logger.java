package com.meituan.android.retail.facedetection.log;

import android.util.Log;

/**
 * Stand-in for the retail face-detection SDK's logger (android.util.Log).
 */
public class Logger {
    public static void log(String tag, String message) {
        Log.i(tag, message);
    }

    public static void logError(String tag, String message, Throwable t) {
        Log.e(tag, message, t);
    }
}
