/*
 * Tells whether an interval has passed since the previous call; every call resets the reference
 * time, so repeated calls less than the interval apart keep failing.
 */
package com.meituan.grocery.logistics.mrn_gray.provider;

/**
 * 限流器
 */
public class RateLimiter {
    /**
     * 默认去重间隔(ms)
     */
    private static final long MIN_INTERVAL_MS = 1000;
    /**
     * 上一次调用时间点
     */
    private long lastTime = 0;

    public boolean allow() {
        return allowAfter(MIN_INTERVAL_MS);
    }

    public boolean allowAfter(long interval) {
        long now = System.currentTimeMillis();
        long delta = now - lastTime;
        lastTime = now;
        return delta >= interval;
    }
}
