/*
 * Hands out one LimiterInterceptor through the interceptor-provider interface. Each instance of
 * this class owns its own limiter records and cleanup thread.
 */
package com.meituan.grocery.logistics.network.limiter;

import com.meituan.grocery.logistics.netservice.NetInterceptorInterface;
import com.sankuai.meituan.retrofit2.Interceptor;

import java.util.Arrays;
import java.util.List;

public class NetworkLimiterInterceptor implements NetInterceptorInterface {
    private LimiterInterceptor limiter = new LimiterInterceptor();
    @Override
    public List<Interceptor> getInterceptors() {
        return Arrays.asList(limiter);
    }
}
