/*
 * Fixes the biz name of every share monitor to ShareMonitorConstants.BIZ_NAME.
 */
package com.sankuai.android.share.monitor;

/**
 * 分享业务部分的监控
 */
public abstract class BizShareMonitor implements ShareMonitor {

    /**
     * 获取分享业务的bizName
     */
    @Override
    public String getBizName() {
        return ShareMonitorConstants.BIZ_NAME;
    }
}
