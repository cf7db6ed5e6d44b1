package com.meituan.metrics.traffic;

import com.meituan.metrics.traffic.trace.TrafficCallback;

import java.util.List;
import java.util.Map;

/**
 * 网络请求流量消耗回调接口
 */
public interface MapTrafficCallback extends TrafficCallback{

    /**
     * 网络请求上报及流量采样回调接口
     *
     * @param url       请求链接
     * @param total      当次请求消耗的总流量值，单位为字节byte
     * @param background 当次请求消耗的后台流量值，单位为字节byte
     * @param reqHeaders 当次请求的请求头
     * @param rspHeaders 当次请求的响应头
     */

    void report(String url, long total, long background, Map<String, List<String>> reqHeaders, Map<String, List<String>> rspHeaders);
}
