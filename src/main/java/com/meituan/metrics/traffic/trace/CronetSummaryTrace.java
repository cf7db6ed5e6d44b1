package com.meituan.metrics.traffic.trace;

/**
 * Sums the traffic of the Cronet requests (source "cronet").
 */
public class CronetSummaryTrace extends SourceSummaryTrace {
    public CronetSummaryTrace() {
        super("cronetSummary", "cronet");
    }
}
