// Stand-in for the code-log SDK (outside code). There is no log server: each code log is kept in memory,
// stamped with the fields of the environment the app gave at init, and can be read back.
package com.dianping.codelog;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class d_2 {
    private static final List<String> logs = new ArrayList<>();
    private static volatile b_2 env;

    /** init with the app's environment */
    public static void a(Context context, b_2 environment) {
        env = environment;
    }

    /** a code log: "class tag msg appId=.. uuid=.. {optional fields}" */
    public static void b(Class<?> clazz, String tag, String msg) {
        b_2 e = env;
        String line = (clazz == null ? "" : clazz.getSimpleName()) + " " + tag + " " + msg
                + (e == null ? "" : " appId=" + e.a() + " uuid=" + e.b() + " " + e.c());
        synchronized (logs) {
            logs.add(line);
        }
    }

    public static b_2 env() {
        return env;
    }

    public static List<String> logs() {
        synchronized (logs) {
            return new ArrayList<>(logs);
        }
    }
}
