/*
 * Funnels logging for the messaging code into XmLogger, always under the "im" tag, so each static
 * method is a thin pass-through that adds that tag; the two traced variants first run the text
 * through Tracing.wrapMessage with a level name and the same tag.
 */
package com.sankuai.xm.im.utils;

import com.sankuai.xm.base.trace.Tracing;
import com.sankuai.xm.log.XmLogger;

public class ImLog {

    public static void info(String message, Object... arg) {
        XmLogger.info("im", message, arg);
    }

    public static void warn(String message, Object... arg) {
        XmLogger.warn("im", message, arg);
    }

    public static void debug(String message, Object... arg) {
        XmLogger.debug("im", message, arg);
    }

    public static void verbose(String message, Object... arg) {
        XmLogger.verbose("im", message, arg);
    }

    public static void error(String message, Object... arg) {
        XmLogger.error("im", message, arg);
    }

    public static void exception(Throwable tr) {
        XmLogger.exception("im", tr);
    }

    public static void exceptionWithMessage(Throwable tr, String message, Object... arg) {
        XmLogger.exceptionWithMessage("im", tr, message, arg);
    }


    public static void errorTraced(String format, Object... args) {
        try {
            // Formatting happens before wrapping, so a format/argument mismatch throws here and
            // the catch drops that message; for example errorTraced("id %d", "x") logs nothing.
            String msg = String.format(format, (Object[])args);
            msg = Tracing.wrapMessage("error", "im", msg);
            XmLogger.error("im", msg);
        } catch (Exception ex) {
            // logging failures are ignored
        }
    }

    public static void infoTraced(String msg) {
        XmLogger.debug("im", Tracing.wrapMessage("info", "im", msg));
    }
}
