package com.meituan.grocery.logistics.jservice.monitor;

/**
 * 图片请求结果
 * onResult：获取查询结果
 */
public interface ResultCallback<T, R> {

    /**
     * 获取查询结果
     */
    void onResult(R result, T reqTag, Object source, boolean isPendingRequest,
                           boolean isColdStartup);

    /**
     * 图片请求完成
     */
    void onComplete(Object reqTag);

    /**
     * 获取请求过程异常
     */
    void onError(Exception t, T reqTag, Object source, boolean fromMemCache);
}
