// Stand-in for the WMRouter library's debug switches and log hook (small working router).
package com.sankuai.waimai.router.core;

public class Debugger {
    public interface Logger {
        void d(String msg, Object... args);

        void i(String msg, Object... args);

        void w(String msg, Object... args);

        void w(Throwable t);

        void e(String msg, Object... args);

        void e(Throwable t);

        void fatal(String msg, Object... args);

        void fatal(Throwable t);
    }

    private static boolean sEnableLog;
    private static boolean sEnableDebug;
    private static Logger sLogger;

    public static void setEnableLog(boolean enable) {
        sEnableLog = enable;
    }

    public static void setEnableDebug(boolean enable) {
        sEnableDebug = enable;
    }

    public static boolean isEnableDebug() {
        return sEnableDebug;
    }

    public static boolean isEnableLog() {
        return sEnableLog;
    }

    public static void setLogger(Logger logger) {
        sLogger = logger;
    }

    public static void i(String msg, Object... args) {
        if (sEnableLog && sLogger != null) {
            sLogger.i(msg, args);
        }
    }
}
