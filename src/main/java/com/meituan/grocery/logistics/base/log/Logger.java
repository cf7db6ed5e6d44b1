package com.meituan.grocery.logistics.base.log;

/**
 * Short form of AppLogger for code that logs one tagged line at a time.
 */
public class Logger {

    public static void log(String tag, String msg) {
        AppLogger.info(tag, msg);
    }

    public static void info(String tag, String msg) {
        AppLogger.info(tag, msg);
    }

    public static void d(String tag, String msg, Throwable t) {
        AppLogger.debug(tag, msg, t);
    }

    public static void error(String tag, String msg) {
        AppLogger.error(tag, msg);
    }

    public static void error(String tag, String msg, Throwable t) {
        AppLogger.error(tag, msg, t);
    }
}
