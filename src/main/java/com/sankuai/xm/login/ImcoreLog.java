/*
 * Static logging facade that sends every call to the BaseLogWrapper singleton tagged with the
 * "imcore" module name. Each method looks up the singleton on every call and holds no state of its
 * own. The varargs methods pass a format string and arguments straight through, while the *Message
 * variants pass only the string.
 */
package com.sankuai.xm.login;

import com.sankuai.xm.base.trace.Tracing;
import com.sankuai.xm.extendwrapper.BaseLogWrapper;

public class ImcoreLog {
    /**
     * Passed as the first argument of every call below, so changing it retags all entries written
     * through this class.
     */
    public static final String moduleName = "imcore";

    public static void debug(String message, Object... args) {
        BaseLogWrapper.getInstance().debug(moduleName, message, args);
    }

    public static void info(String message, Object... args) {
        BaseLogWrapper.getInstance().info(moduleName, message, args);
    }

    public static void warn(String message, Object... args) {
        BaseLogWrapper.getInstance().warn(moduleName, message, args);
    }

    public static void error(String message, Object... args) {
        BaseLogWrapper.getInstance().error(moduleName, message, args);
    }

    public static void logThrowable(Throwable e) {
        BaseLogWrapper.getInstance().logThrowable(moduleName, e);
    }

    /**
     * Unlike logThrowable, this forwards a message and its arguments along with the throwable to
     * the same wrapper method name.
     */
    public static void logThrowableWithMessage(Throwable e, String message, Object... args) {
        BaseLogWrapper.getInstance().logThrowable(moduleName, e, message, args);
    }

    public static void infoMessage(String message) {
        BaseLogWrapper.getInstance().info(moduleName, message);
    }

    public static void errorMessage(String message) {
        BaseLogWrapper.getInstance().error(moduleName, message);
    }

    public static void debugMessage(String message) {
        BaseLogWrapper.getInstance().debug(moduleName, message);
    }

    /**
     * The message is first passed through Tracing.wrapMessage with the level "error" and this
     * module name, and the wrapped string is then logged at error level.
     */
    public static void errorWithTrace(String message) {
        BaseLogWrapper.getInstance().error(moduleName, Tracing.wrapMessage("error", moduleName, message));
    }
}
