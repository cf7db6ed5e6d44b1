/*
 * Writes log lines to the Android log, tagging each with "xm_" plus the module name, so module
 * "network" logs under "xm_network". Every level method formats its message through format first.
 * The two exception methods log at error level and add the throwable's stack trace.
 */
package com.sankuai.xm.log;

import android.util.Log;

/**
 * The XM modules' logger: each line goes to the Android log under "xm_" and the module name; the message is a
 * format string with its arguments.
 */
public class XmLogger {
    private static String format(String message, Object... args) {
        try {
            // With no arguments the message is used as is, so a bare % in it is never parsed. If
            // String.format fails on a bad pattern or mismatched arguments, the raw message is
            // logged instead of throwing.
            return args == null || args.length == 0 ? message : String.format(message, args);
        } catch (RuntimeException e) {
            return message;
        }
    }

    public static void info(String module, String message, Object... args) {
        Log.i("xm_" + module, format(message, args));
    }

    public static void warn(String module, String message, Object... args) {
        Log.w("xm_" + module, format(message, args));
    }

    public static void debug(String module, String message, Object... args) {
        Log.d("xm_" + module, format(message, args));
    }

    public static void verbose(String module, String message, Object... args) {
        Log.v("xm_" + module, format(message, args));
    }

    public static void error(String module, String message, Object... args) {
        Log.e("xm_" + module, format(message, args));
    }

    public static void exception(String module, Throwable tr) {
        // The fixed text "exception" stands as the message here; the detail comes from the
        // throwable's trace.
        Log.e("xm_" + module, "exception", tr);
    }

    public static void exceptionWithMessage(String module, Throwable tr, String message, Object... args) {
        Log.e("xm_" + module, format(message, args), tr);
    }
}
