// Stand-in for the Babel log-report SDK (outside code). There is no report server: every log entry is
// kept in memory, stamped with the environment the app gave, and can be read and counted.
package com.meituan.android.common.babel;

import android.content.Context;

import com.meituan.android.common.kitefly.Log;

import java.util.ArrayList;
import java.util.List;

public class a_2 {
    private static final List<Log> logs = new ArrayList<>();
    private static volatile b_2 env;
    private static volatile boolean debug;
    private static volatile boolean localReport;
    private static volatile String extra;

    /** debug switch */
    public static void a(Context context, boolean on) {
        debug = on;
    }

    /** local (test) report switch */
    public static void b(Context context, boolean on) {
        localReport = on;
    }

    /** environment facts of the app */
    public static void a(Context context, b_2 envInfo) {
        env = envInfo;
    }

    /** init for a reporting module with its default extra */
    public static void a(Context context, String tag, String defaultExtra) {
        extra = defaultExtra;
    }

    /** log: keeps the entry */
    public static void a(Log log) {
        if (log != null) {
            synchronized (logs) {
                logs.add(log);
            }
        }
    }

    /** report at once: kept the same way */
    public static void b(Log log) {
        a(log);
    }

    public static b_2 env() {
        return env;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static List<Log> logs() {
        synchronized (logs) {
            return new ArrayList<>(logs);
        }
    }

    public static int count(String tag) {
        int n = 0;
        for (Log l : logs()) {
            if (tag == null ? l.tag == null : tag.equals(l.tag)) {
                n++;
            }
        }
        return n;
    }
}
