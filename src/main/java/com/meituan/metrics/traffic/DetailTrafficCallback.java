package com.meituan.metrics.traffic;

import com.meituan.metrics.traffic.trace.TrafficCallback;

/**
 * A callback told about detailed traffic records.
 */
public interface DetailTrafficCallback extends TrafficCallback {
}
