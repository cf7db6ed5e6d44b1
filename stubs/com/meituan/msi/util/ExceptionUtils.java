package com.meituan.msi.util;

import android.util.Log;

/** Stand-in for the MSI framework's exception formatter for logs. */
public class ExceptionUtils {
    public static String formatMessage(String tag, Throwable e) {
        return tag + ": " + Log.getStackTraceString(e);
    }
}
