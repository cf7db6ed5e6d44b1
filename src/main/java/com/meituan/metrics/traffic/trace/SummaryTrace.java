package com.meituan.metrics.traffic.trace;

/**
 * Sums the traffic of every recorded request.
 */
public class SummaryTrace extends BaseTrafficTrace {
    public SummaryTrace() {
        super("summary", false);
    }
}
