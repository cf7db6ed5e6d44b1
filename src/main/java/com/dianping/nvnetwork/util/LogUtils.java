package com.dianping.nvnetwork.util;

import android.util.Log;

/**
 * Info log of the NV network.
 */
public class LogUtils {
    public static void log(String tag, String message) {
        Log.i(tag, message);
    }
}
