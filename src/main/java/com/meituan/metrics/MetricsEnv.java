package com.meituan.metrics;

/**
 * The metrics SDK's environment: whether it runs in a debug build (reports everything and prints them).
 */
public class MetricsEnv {
    public static volatile boolean debug = false;
}
