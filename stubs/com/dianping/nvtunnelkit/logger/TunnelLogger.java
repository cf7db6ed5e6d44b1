package com.dianping.nvtunnelkit.logger;

import android.util.Log;

/**
 * Stand-in for the tunnel kit's logger: writes to the Android log.
 */
public class TunnelLogger {
    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
