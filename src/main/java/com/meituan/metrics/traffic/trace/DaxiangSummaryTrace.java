package com.meituan.metrics.traffic.trace;

/**
 * Sums the traffic of the Daxiang (IM) requests (source "daxiang").
 */
public class DaxiangSummaryTrace extends SourceSummaryTrace {
    public DaxiangSummaryTrace() {
        super("daxiangSummary", "daxiang");
    }
}
