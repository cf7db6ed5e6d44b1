/*
 * Keys each record by the host of its URL. A URL without a host, including a null URL read as the
 * string "null", counts under "unknown".
 */
package com.meituan.metrics.traffic.trace;

import android.net.Uri;

import com.meituan.metrics.traffic.TrafficRecord;

/**
 * Traffic by host.
 */
public class NativeHostDetailTrace extends KeyedTrafficTrace {
    public NativeHostDetailTrace() {
        super("nativeHostDetail");
    }

    @Override
    protected String keyOf(TrafficRecord record) {
        String host = Uri.parse(String.valueOf(record.url)).getHost();
        return host == null ? "unknown" : host;
    }
}
