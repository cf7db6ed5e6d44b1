package com.dianping.monitor.metric;

/**
 * Metrics are handed over one MetricUnit at a time through report; flush is a separate call.
 */
public interface MetricReporter {

    void report(MetricUnit metric);

    int lookup(String metric);

    void flush();
}
