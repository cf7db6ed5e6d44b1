// Stand-in for the passport SDK's exception helper (outside code): a swallowed exception is logged.
package com.meituan.passport.utils;

import android.util.Log;

public final class ExceptionUtils {
    private ExceptionUtils() {
    }

    public static void handleException(Throwable e) {
        Log.w("passport", "handled", e);
    }
}
