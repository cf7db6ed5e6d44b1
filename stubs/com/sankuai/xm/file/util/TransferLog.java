// Stand-in for the IM SDK's file module (outside code): the transfer logger.
package com.sankuai.xm.file.util;

import com.sankuai.xm.log.XmLogger;

public class TransferLog {
    public static void debug(String format, Object... args) {
        XmLogger.debug("transfer", format, args);
    }

    public static void info(String format, Object... args) {
        XmLogger.info("transfer", format, args);
    }

    public static void error(String format, Object... args) {
        XmLogger.error("transfer", format, args);
    }

    public static void logException(String requestId, Throwable e) {
        XmLogger.exceptionWithMessage("transfer", e, "request %s", requestId);
    }
}
