/*
 * Routes all scanner logging to CardScannerMonitor.logMessage. Info, warning and error are not
 * told apart and share the EDFU_LOGAN_ prefix.
 */
package com.meituan.android.edfu.cardscanner.utils;

import com.meituan.android.edfu.cardscanner.tools.CardScannerMonitor;

public class LogUtils2 {

    private static final String CS_PREFIX = "CS_";
    private static final String LOGAN_PREFIX = "EDFU_LOGAN_";


    private static final boolean DEBUG_ENABLED = false;

    public static void logInfo(String tag, String msg) {
        CardScannerMonitor.getInstance().logMessage(tag, LOGAN_PREFIX + msg);
    }


    public static void logWarning(String tag, String msg) {
        CardScannerMonitor.getInstance().logMessage(tag, LOGAN_PREFIX + msg);
    }

    public static void logError(String tag, String msg) {
        CardScannerMonitor.getInstance().logMessage(tag, LOGAN_PREFIX + msg);
    }

    /**
     * Debug goes through the same call without the prefix, so it can be told apart from the other
     * levels.
     */
    public static void logDebug(String tag, String msg) {
        CardScannerMonitor.getInstance().logMessage(tag, msg);
    }



}
