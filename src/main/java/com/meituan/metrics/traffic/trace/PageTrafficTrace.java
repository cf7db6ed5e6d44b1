package com.meituan.metrics.traffic.trace;

import com.meituan.metrics.traffic.TrafficRecord;

/**
 * Traffic by the page a request was made for (a web resource's referring page); requests without one are "unknown".
 */
public class PageTrafficTrace extends KeyedTrafficTrace {
    public PageTrafficTrace() {
        super("pageDetail");
    }

    @Override
    protected String keyOf(TrafficRecord record) {
        String page = record.getMTWebviewReferer();
        return page == null ? "unknown" : page;
    }
}
