package com.meituan.android.httpdns;

/**
 * 是否需要动态域名解析过滤器
 */
public interface HostFilter {

    /**
     * 请求是否允许经过httpdns进行域名解析
     *
     * @param requestHost 请求的host地址
     * @return true: 允许; false: 不允许
     */
    boolean isAllowed(String requestHost);

    /**
     * 记录一次失败
     *
     * @param requestHost 请求的host地址
     * @param statusCode  error code
     */
    void recordFailure(String requestHost, int statusCode);
}
