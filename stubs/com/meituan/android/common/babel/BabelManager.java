// Stand-in for the Babel log-report SDK's manager (outside code): logs go to the Babel stand-in (a_2), which keeps them.
package com.meituan.android.common.babel;

import com.meituan.android.common.kitefly.Log;

public class BabelManager {
    public static void log(Log log) {
        a_2.a(log);
    }

    /** Reports at once: kept the same way. */
    public static void report(Log log) {
        a_2.b(log);
    }
}
