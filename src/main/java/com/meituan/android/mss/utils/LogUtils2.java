/*
 * Routes SDK log lines to Logcat and Logan. log and logDeprecated write every line to Logan, and
 * also to Logcat when debugging is on. debugLog and showDebugToast do nothing unless debugging is
 * on.
 */
package com.meituan.android.mss.utils;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.dianping.networklog.Logan;

public class LogUtils2 {
    private static final String LOG_PREFIX = "mss";

    private static boolean debugEnabled = false;

    private static final String[] DEFAULT_TAGS = {LOG_PREFIX};

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    public static void debugLog(String tag, String content) {
        if (debugEnabled) {
            // Debug-only lines go to Logcat under their own "mss_debug" tag and never reach Logan.
            Log.d(LOG_PREFIX + "_" + "debug", String.format("%s %s", tag, content));
        }
    }

    public static void log(String tag, String content) {
        if (debugEnabled) {
            Log.d(LOG_PREFIX, String.format("%s %s", tag, content));
        }
        // Written regardless of debugEnabled, as mss_<tag> <content>.
        Logan.w(String.format("%s_%s %s", LOG_PREFIX, tag, content), 3);
    }

    @Deprecated
    public static void logDeprecated(String tag, String content) {
        log(tag, content);
    }

    @Deprecated
    public static void showDebugToast(String tag, String content, Context context) {
        if (debugEnabled) {
            Toast.makeText(context,tag + " : " + content,Toast.LENGTH_LONG).show();
        }
    }
}
