/*
 * Logs at info level only when PhoenixEnv.isDebug() is true; text without arguments is logged
 * as-is, skipping String.format.
 */
package com.meituan.phoenix.util;

import android.support.annotation.NonNull;
import android.util.Log;

import com.meituan.phoenix.PhoenixEnv;

public class PhoenixLogger {

    public static void log(@NonNull String tag, String format, Object... args) {
        if (PhoenixEnv.isDebug()) {
            Log.i(tag, format(format, args));
        }
    }

    private static String format(String format, Object... args) {
        return (args == null || args.length == 0) ? format : String.format(format, args);
    }
}
