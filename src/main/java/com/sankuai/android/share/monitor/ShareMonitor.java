package com.sankuai.android.share.monitor;

/**
 * 监控的接口
 */
public interface ShareMonitor {

    /**
     * 用于获取监控的ResponseName
     */
    String getResponseName();

    /**
     * 用于获取监控的BizName
     */
    String getBizName();

}
