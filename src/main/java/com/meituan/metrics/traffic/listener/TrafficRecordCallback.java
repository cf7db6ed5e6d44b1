/*
 * Callback that receives a TrafficRecord along with an integer type value.
 */
package com.meituan.metrics.traffic.listener;

import com.meituan.metrics.traffic.TrafficRecord;

public interface TrafficRecordCallback extends RecordCallbackBase {
    void onRecord(TrafficRecord record, int type);
}
