package com.meituan.metrics.traffic.trace;

/**
 * Sums the traffic of the Pike requests (source "pike").
 */
public class PikeSummaryTrace extends SourceSummaryTrace {
    public PikeSummaryTrace() {
        super("pikeSummary", "pike");
    }
}
