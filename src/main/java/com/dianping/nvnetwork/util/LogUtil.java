package com.dianping.nvnetwork.util;

import android.util.Log;

/**
 * Debug log of the NV network, written only in debug mode.
 */
public class LogUtil {
    public static void debug(String tag, String message) {
        if (com.dianping.nvnetwork.NVGlobal.debug()) {
            Log.d(tag, message);
        }
    }
}
