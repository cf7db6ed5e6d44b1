/*
 * Registers the guard interceptors with the network layer. The token-header interceptor is listed
 * before the signing interceptor, and a priority of 1000 replaces the interface default of 0.
 */
package com.meituan.grocery.logistics.mtguard.interceptors;

import com.meituan.android.common.mtguard.wtscore.plugin.sign.interceptors.MtRetrofitInterceptor;
import com.meituan.grocery.logistics.netservice.NetInterceptorInterface;
import com.sankuai.meituan.retrofit2.Interceptor;

import java.util.Arrays;
import java.util.List;

public class MTGuardNetInterceptorInterfaceImpl implements NetInterceptorInterface {

    @Override
    public List<Interceptor> getInterceptors() {
        return Arrays.asList(new AntiCrawlerInterceptor(), new MtRetrofitInterceptor());
    }

    @Override
    public int getPriority() {
        return 1000;
    }
}
