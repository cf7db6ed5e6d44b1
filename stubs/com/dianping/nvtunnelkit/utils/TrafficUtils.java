package com.dianping.nvtunnelkit.utils;

import android.net.TrafficStats;

/**
 * Stand-in for the tunnel kit's traffic helper: the device's received bytes.
 */
public class TrafficUtils {
    public static long getRxBytes() {
        return TrafficStats.getTotalRxBytes();
    }
}
