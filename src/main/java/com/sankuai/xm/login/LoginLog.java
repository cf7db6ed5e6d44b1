/*
 * Static logging facade that sends every call to the ModuleLogger singleton tagged with the
 * "login" module name. It has no state: each method fetches the singleton and forwards its level,
 * body and parameters. Next to the formatted overloads are verbose-level methods and single-string
 * *Message variants, which call the logger without a parameter array.
 */
package com.sankuai.xm.login;

import com.sankuai.xm.log.ModuleLogger;

public class LoginLog {

    /**
     * Used as the tag on every call in this class, which keeps these entries apart from the
     * "imcore" ones.
     */
    public static final String moduleName = "login";

    public static void verbose(String body, Object... params) {
        ModuleLogger.getInstance().verbose(moduleName, body, params);
    }

    public static void debug(String body, Object... params) {
        ModuleLogger.getInstance().debug(moduleName, body, params);
    }

    public static void info(String body, Object... params) {
        ModuleLogger.getInstance().info(moduleName, body, params);
    }

    public static void warn(String body, Object... params) {
        ModuleLogger.getInstance().warn(moduleName, body, params);
    }

    public static void error(String body, Object... params) {
        ModuleLogger.getInstance().error(moduleName, body, params);
    }

    public static void logThrowable(Throwable e) {
        ModuleLogger.getInstance().logThrowable(moduleName, e);
    }

    /**
     * Forwards the throwable together with a formatted message in one call, instead of logging
     * them separately.
     */
    public static void logThrowableWithMessage(Throwable e, String message, Object... args) {
        ModuleLogger.getInstance().logThrowable(moduleName, e, message, args);
    }

    /**
     * Each *Message method calls the two-argument overload, so the message is passed without any
     * parameters.
     */
    public static void infoMessage(String message) {
        ModuleLogger.getInstance().info(moduleName, message);
    }

    public static void errorMessage(String message) {
        ModuleLogger.getInstance().error(moduleName, message);
    }

    public static void debugMessage(String message) {
        ModuleLogger.getInstance().debug(moduleName, message);
    }

    public static void verboseMessage(String message) {
        ModuleLogger.getInstance().verbose(moduleName, message);
    }

    public static void warnMessage(String message) {
        ModuleLogger.getInstance().warn(moduleName, message);
    }

}
