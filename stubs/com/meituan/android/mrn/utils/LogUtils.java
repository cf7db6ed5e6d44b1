// Stand-in for the MRN container's log helper (host, not rebuilt): to the Android log.
package com.meituan.android.mrn.utils;

public class LogUtils {
    public static void log(String tag, String message) {
        android.util.Log.i(tag, String.valueOf(message));
    }
}
