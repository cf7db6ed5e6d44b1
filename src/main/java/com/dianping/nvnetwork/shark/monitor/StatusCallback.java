package com.dianping.nvnetwork.shark.monitor;

/**
 * 网络状态回调
 */
interface StatusCallback {
    /**
     *
     * @param status BAD/OFFLINE
     */
    void onStatus(NetMonitorStatus status, NetQualitySnapshot monitorRecord);
}
