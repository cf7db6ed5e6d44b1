package com.sankuai.meituan.mtliveqos.common;

/**
 * Settings of the quality monitor.
 */
public class QosConfig {
    private boolean monitorEnabled;

    public boolean isMonitorEnabled() {
        return monitorEnabled;
    }
}
