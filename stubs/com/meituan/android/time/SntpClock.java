package com.meituan.android.time;

/**
 * Stand-in for the SNTP-corrected clock: there is no time server here, so it is the device clock.
 */
public class SntpClock {
    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}
