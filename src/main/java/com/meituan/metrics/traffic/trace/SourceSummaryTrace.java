package com.meituan.metrics.traffic.trace;

import android.text.TextUtils;

import com.meituan.metrics.traffic.TrafficRecord;

/**
 * A summary trace of the requests of one network stack or container (the record detail's source).
 */
public class SourceSummaryTrace extends BaseTrafficTrace {
    private final String source;

    public SourceSummaryTrace(String name, String source) {
        super(name, false);
        this.source = source;
    }

    @Override
    public void onTrafficRecord(TrafficRecord record, int type) {
        if (record.getDetail() != null && TextUtils.equals(source, record.getDetail().source)) {
            super.onTrafficRecord(record, type);
        }
    }
}
