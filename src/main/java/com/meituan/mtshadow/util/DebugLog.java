/*
 * Joins a prefix and log strings with commas and writes the result to Logcat at error level, only
 * while ShadowConfig.debug is set.
 */
package com.meituan.mtshadow.util;

import android.util.Log;

import com.meituan.mtshadow.ShadowConfig;

public final class DebugLog {
    private static String tag = "MTShadow_TAG";

    public static void logWarn(String prefix, String... logs) {
        String result = prefix;

        // logWarn joins exactly the first two strings. Fewer than two throws
        // ArrayIndexOutOfBoundsException, and any extras are dropped.
        for (int i = 0; i < 2; i++) {
            result += ", " + logs[i];
        }

        if (ShadowConfig.debug) {
            Log.e(tag, result);
        }
    }

    public static void logError(String prefix, String... logs) {
        String result = prefix;

        for (String text : logs) {
            result += ", " + text;
        }

        if (ShadowConfig.debug) {
            Log.e(tag, result);
        }
    }
}
