package com.sankuai.statictunnel.common;

/**
 * 自定义请求处理回调
 */
public interface ResourceCallback {

    /**
     * 真实的请求回调
     *
     * @param result
     */
    void onResult(ResourceInfo result);
}
