// Stand-in for the router library's debug switches and log hook (small working router): a(boolean) sets the
// debug flag that a() reads, b(boolean) turns the route log lines on, a(a_2) names who writes them.
package com.sankuai.waimai.router.core;

public class d_2 {
    public interface a_2 {
        void a(String message, Object... args);

        void b(String message, Object... args);

        void c(String message, Object... args);

        void a(Throwable error);

        void d(String message, Object... args);

        void b(Throwable error);

        void e(String message, Object... args);

        void c(Throwable error);
    }

    private static boolean debug;
    private static boolean logOn;
    private static a_2 logger;

    public static void a(boolean on) {
        debug = on;
    }

    public static void b(boolean on) {
        logOn = on;
    }

    public static boolean a() {
        return debug;
    }

    public static void a(a_2 routeLogger) {
        logger = routeLogger;
    }

    /** Hands a line to the logger while the log is on. */
    public static void log(String message, Object... args) {
        if (logOn && logger != null) {
            logger.a(message, args);
        }
    }
}
