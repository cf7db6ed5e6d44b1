// Stand-in for the passport SDK's log helper (outside code): where, what and detail go to the Android log.
package com.meituan.passport.utils;

import android.util.Log;

public final class LogUtils2 {
    private LogUtils2() {
    }

    public static void log(String where, String message, String detail) {
        Log.d("passport", where + ": " + message + (detail == null || detail.isEmpty() ? "" : " " + detail));
    }
}
