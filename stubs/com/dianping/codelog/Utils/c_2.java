// Stand-in for the code-log SDK's time helper (outside code).
package com.dianping.codelog.Utils;

public class c_2 {
    /** the current time in ms */
    public static long f() {
        return System.currentTimeMillis();
    }
}
