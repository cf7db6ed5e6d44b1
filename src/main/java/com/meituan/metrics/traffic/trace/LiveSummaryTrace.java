package com.meituan.metrics.traffic.trace;

/**
 * Sums the traffic of the live-streaming requests (source "mtlive").
 */
public class LiveSummaryTrace extends SourceSummaryTrace {
    public LiveSummaryTrace() {
        super("mtliveSummary", "mtlive");
    }
}
