/*
 * Gives callers one shared logger object. Each of its methods passes the call straight to the
 * matching static XmLogger method, with the module name and message unchanged.
 */
package com.sankuai.xm.log;

/** One logger for the XM modules: each call names its module and goes to XmLogger. */
public class ModuleLogger {
    /**
     * Created when the class loads, so getInstance never returns null and needs no locking.
     */
    private static final ModuleLogger INSTANCE = new ModuleLogger();

    public static ModuleLogger getInstance() {
        return INSTANCE;
    }

    public void verbose(String module, String message, Object... args) {
        XmLogger.verbose(module, message, args);
    }

    public void debug(String module, String message, Object... args) {
        XmLogger.debug(module, message, args);
    }

    public void info(String module, String message, Object... args) {
        XmLogger.info(module, message, args);
    }

    public void warn(String module, String message, Object... args) {
        XmLogger.warn(module, message, args);
    }

    public void error(String module, String message, Object... args) {
        XmLogger.error(module, message, args);
    }

    public void logThrowable(String module, Throwable e) {
        XmLogger.exception(module, e);
    }

    /**
     * Unlike the two-argument form, this one formats the message with its arguments before logging
     * it together with the throwable.
     */
    public void logThrowable(String module, Throwable e, String message, Object... args) {
        XmLogger.exceptionWithMessage(module, e, message, args);
    }
}
