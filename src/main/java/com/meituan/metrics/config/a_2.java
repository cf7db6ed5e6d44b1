package com.meituan.metrics.config;

import com.meituan.metrics.traffic.TrafficConfig;

/** Base of the app's metrics settings, handed to the metrics facade (b_2) at start. */
public class a_2 {
    private final TrafficConfig trafficConfig = new TrafficConfig();

    /** The traffic part, handed to the traffic traces when they build their reports. */
    public TrafficConfig getTrafficConfig() {
        return trafficConfig;
    }
}
