package com.meituan.metrics.traffic;

/**
 * What a traffic trace gives for a day's report, and what it does when the day's tracing ends.
 */
public interface TraceLifecycle {
    Object buildTraceJson(String date, TrafficConfig trafficConfig);

    void onTraceEnd(String date);
}
