// Stand-in for the Cat/Raptor monitor SDK's global switches (outside code).
package com.dianping.monitor.impl;

public class d_2 {
    private static volatile boolean debug;

    /** debug switch */
    public static void a(boolean on) {
        debug = on;
    }

    public static boolean isDebug() {
        return debug;
    }
}
