/*
 * Keys each record by scheme, host and path, so URLs that differ only in query or fragment share
 * one sum. A URL without a host uses its whole string as the key.
 */
package com.meituan.metrics.traffic.trace;

import android.net.Uri;

import com.meituan.metrics.traffic.TrafficRecord;

/**
 * Traffic by URI (scheme, host and path; the query left out).
 */
public class UriDetailTrace extends KeyedTrafficTrace {
    public UriDetailTrace() {
        super("URIDetail");
    }

    @Override
    protected String keyOf(TrafficRecord record) {
        Uri uri = Uri.parse(String.valueOf(record.url));
        return uri.getHost() == null ? String.valueOf(record.url)
                : uri.getScheme() + "://" + uri.getHost() + (uri.getPath() == null ? "" : uri.getPath());
    }
}
