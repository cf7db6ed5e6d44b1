/*
 * Empty marker interface that record callbacks such as TrafficRecordCallback extend.
 */
package com.meituan.metrics.traffic.listener;

public interface RecordCallbackBase {
}
