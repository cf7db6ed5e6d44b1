// Stand-in for the live/VOD QoS SDK's metric record (outside code): what one metric report is about.
package com.sankuai.meituan.mtliveqos.model;

import com.sankuai.meituan.mtliveqos.common.LiveConstant;

public class MetricRecord {
    public LiveConstant.MTLiveType liveType;
    public LiveConstant.MetricSource metricSource;
    public long timestamp;
    public String url;
    public String resolution;
}
