// Stand-in for the SNTP time library (outside code; it asks network time servers, which are not reached here): the
// time is the device clock.
package com.meituan.android.time;

public class SntpClock {
    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}
