package com.sankuai.android.spawn.base;

/**
 * Something that keeps the traceId of the last server answer it parsed.
 */
public interface TraceIdSource {
    String getTraceId();
}
