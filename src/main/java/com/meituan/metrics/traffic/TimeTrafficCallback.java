package com.meituan.metrics.traffic;

import com.meituan.metrics.traffic.trace.TrafficCallback;

/**
 * Callback that receives a timestamp with the URL of its request.
 */
public interface TimeTrafficCallback extends TrafficCallback {
    /**
     * @param newtime    时间戳
     * @param requestUrl 请求链接
     */
    void onTime(long newtime, String requestUrl);
}
