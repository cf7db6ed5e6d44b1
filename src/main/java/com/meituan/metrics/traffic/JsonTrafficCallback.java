package com.meituan.metrics.traffic;

import com.meituan.metrics.traffic.trace.TrafficCallback;

import org.json.JSONObject;

/**
 * 网络请求流量消耗回调接口
 */
public interface JsonTrafficCallback extends TrafficCallback {

    /**
     * 网络请求采样上报回调接口
     *
     * @param url       请求链接
     * @param logId     hyperlog log id, 方便关联具体流量
     * @param value     当次请求消耗的流量值，单位为字节byte
     * @param extraInfo other metrics info,json object,
     */

    void report(String url, String logId, long value, JSONObject extraInfo);
}
