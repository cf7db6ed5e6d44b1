// Stand-in for the dianping utility library's logger (outside code): to the Android log.
package com.dianping.util;

import android.util.Log;

public class Logger {
    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }
}
