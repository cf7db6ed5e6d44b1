// Stand-in for the Cat/Raptor monitor SDK's metric reporter (outside code). There is no monitor server: each sent
// metric (tags and values) is kept in memory through the short-named reporter n.
package com.dianping.monitor.impl;

import android.content.Context;

import java.util.List;

public class MetricMonitor {
    private final n reporter;

    public MetricMonitor(int sdkId, Context context, String unionId) {
        reporter = new n(sdkId, context);
    }

    public MetricMonitor addTags(String key, String value) {
        reporter.a(key, value);
        return this;
    }

    public MetricMonitor addValues(String key, List<Float> values) {
        reporter.a(key, values);
        return this;
    }

    public void send() {
        reporter.a();
    }
}
