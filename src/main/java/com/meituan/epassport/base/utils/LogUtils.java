/*
 * Writes a message to the Android log at info level under the caller's tag.
 */
package com.meituan.epassport.base.utils;

import android.util.Log;

public final class LogUtils {
    private LogUtils() {
    }

    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }
}
