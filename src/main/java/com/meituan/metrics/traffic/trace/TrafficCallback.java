package com.meituan.metrics.traffic.trace;

/**
 * A callback told about the app's network traffic.
 */
public interface TrafficCallback extends TraceCallback {
}
