// Stand-in for the Kitefly error reporter (outside code): reports at most `limit` errors per period as Kitefly logs,
// kept by the Babel stand-in.
package com.meituan.android.common.kitefly;

public class ErrorReporter {
    private final String tag;
    private final int limit;
    private final long periodMillis;
    private long periodStart;
    private int count;

    public ErrorReporter(String tag, int limit, long periodMillis) {
        this.tag = tag;
        this.limit = limit;
        this.periodMillis = periodMillis;
    }

    public synchronized void report(Throwable e) {
        long now = System.currentTimeMillis();
        if (now - periodStart >= periodMillis) {
            periodStart = now;
            count = 0;
        }
        if (count++ < limit) {
            com.meituan.android.common.babel.a_2.a(new Log.Builder(String.valueOf(e)).tag(tag).build());
        }
    }
}
