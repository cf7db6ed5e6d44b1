package com.meituan.metrics.traffic.trace;

/**
 * Sums the traffic of the Shark requests (source "shark").
 */
public class SharkSummaryTrace extends SourceSummaryTrace {
    public SharkSummaryTrace() {
        super("sharkSummary", "shark");
    }
}
