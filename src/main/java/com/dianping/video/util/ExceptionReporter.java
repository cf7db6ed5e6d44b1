/*
 * A process-wide singleton that logs each caught throwable with its stack trace under the
 * "VideoException" tag and counts how many have been logged.
 */
package com.dianping.video.util;

import android.util.Log;

/** Reports the video toolkit's caught exceptions to the log, counted. */
public class ExceptionReporter {
    private static final ExceptionReporter INSTANCE = new ExceptionReporter();
    private int count;

    public static ExceptionReporter getInstance() {
        return INSTANCE;
    }

    public synchronized void logException(Throwable e) {
        count++;
        Log.e("VideoException", String.valueOf(e), e);
    }

    public synchronized int getCount() {
        return count;
    }
}
