// Stand-in for the Kitefly SDK's throttled logger (outside code): logs at most maxCount errors per time window.
package com.meituan.android.common.kitefly;

import android.os.SystemClock;

public class ThrottledLogger {
    private final String tag;
    private final int maxCount;
    private final long windowMs;
    private long windowStart = -1;
    private int count;

    public ThrottledLogger(String tag, int maxCount, long windowMs) {
        this.tag = tag;
        this.maxCount = maxCount;
        this.windowMs = windowMs;
    }

    public synchronized void log(Throwable e) {
        long now = SystemClock.elapsedRealtime();
        if (windowStart < 0 || now - windowStart >= windowMs) {
            windowStart = now;
            count = 0;
        }
        if (count++ < maxCount) {
            android.util.Log.e(tag, String.valueOf(e), e);
        }
    }
}
