// Stand-in for the Pike SDK's logger (outside code): to the Android log.
package com.dianping.sdk.pike;

import android.util.Log;

public class HistoryData {
    public static void logInfo(String tag, String message) {
        Log.i(tag, message);
    }

    public static void logError(String tag, String message, Throwable e) {
        Log.e(tag, message, e);
    }
}
