package com.meituan.metrics.util;

/**
 * A sample of the app's traffic totals, in bytes.
 */
public class TrafficStats {
    public long rxBytes;
    public long txBytes;
}
