/*
 * Writes warnings and exception traces both to DebugLog and to Logan, using type 3 and the tag
 * mts_logan.
 */
package com.meituan.mtshadow.util;

import com.dianping.networklog.Logan;

public final class LoganLog {
    public static void logLoganWarn(String warn) {
        DebugLog.logWarn("[*] Warn", "[*] setLogan", warn);
        Logan.w(warn, 3, new String[]{"mts_logan"});
    }

    public static void logException(Throwable throwable) {
        StackTraceElement[] traceElements = throwable.getStackTrace();
        StringBuilder log = new StringBuilder();

        // One frame per line, so the Logan entry holds the full stack trace after the message.
        for (StackTraceElement traceElement : traceElements) {
            log.append(traceElement.toString()).append("\n");
        }

        // A null message shows as the text "null".
        logLoganError("Error: " + throwable.getMessage() + "\ntraceElements:\n" + log);
    }

    private static void logLoganError(String error) {
        DebugLog.logError("[-] Error", "[*] setLoganErr", error);
        Logan.w(error, 3, new String[]{"mts_logan"});
    }
}
