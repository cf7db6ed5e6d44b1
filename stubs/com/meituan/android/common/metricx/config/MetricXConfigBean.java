// Stand-in for the MetricX SDK's config bean (outside code): the traffic thresholds (bytes a day) of the metrics
// config; -1 means not configured.
package com.meituan.android.common.metricx.config;

public class MetricXConfigBean {
    public long traffic_collect_threshold = -1;
    public long traffic_p1_alarm_threshold = -1;
    public long traffic_p0_alarm_threshold = -1;
}
