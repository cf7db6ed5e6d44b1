package com.dianping.nvnetwork.shark.monitor;

public interface NetMonitorListener {

    void onStatusChanged(NetMonitorStatus status);

}
