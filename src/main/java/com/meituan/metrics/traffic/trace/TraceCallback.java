package com.meituan.metrics.traffic.trace;

/**
 * Anything that TrafficTraceRegistry keeps: a trace or a traffic callback.
 */
public interface TraceCallback {
}
