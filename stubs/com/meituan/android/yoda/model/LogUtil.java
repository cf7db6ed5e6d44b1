// Stand-in for the Yoda risk-verification SDK (sign-in/risk service, not rebuilt): the SDK's log.
package com.meituan.android.yoda.model;

import android.util.Log;

public class LogUtil {
    public static void log(String tag, String message, boolean upload) {
        Log.i(tag, message);
    }
}
