/*
 * Default Retrofit settings used by RetrofitConfig.buildRetrofit: the base URL from the
 * "network"/"base_url" app config entry, a Gson converter, the call factory from
 * NetworkClientFactory, and interceptors gathered from every NetInterceptorInterface service the
 * service loader finds.
 */
package com.meituan.grocery.logistics.network.base;

import com.meituan.grocery.logistics.base.config.AppConfig;
import com.meituan.grocery.logistics.netservice.NetInterceptorInterface;
import com.meituan.grocery.logistics.network.tunnel.NetworkClientFactory;
import com.sankuai.meituan.retrofit2.converter.gson.GsonConverterFactory;
import com.sankuai.meituan.retrofit2.Converter;
import com.sankuai.meituan.retrofit2.raw.RawCall;
import com.sankuai.meituan.retrofit2.Interceptor;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 默认的retrofit配置，可通过Interceptor的方式进行定制
 */
public class DefaultRetrofitConfig extends RetrofitConfig {
    
    @Override
    protected String getBaseUrl() {
        return AppConfig.getString("network","base_url");
    }

    @Override
    protected Converter.Factory getConverterFactory() {
        return GsonConverterFactory.create();
    }

    @Override
    protected RawCall.Factory getCallFactory() {
        return NetworkClientFactory.getCallFactory();
    }

    @Override
    protected List<Interceptor> getInterceptors() {
        List<Interceptor> interceptors = new ArrayList<>();
        List<NetInterceptorInterface> interceptorServices = ServiceLoader.getServices(NetInterceptorInterface.class, null);
        // With no registered services the method returns an empty, non-null list, which
        // buildRetrofit then skips.
        if (interceptorServices == null || interceptorServices.size() == 0) {
            return interceptors;
        }
        //根据优先级
        Collections.sort(interceptorServices, (o1, o2) -> compareByOrder(o1, o2));
        for (NetInterceptorInterface interceptorService : interceptorServices) {
            interceptors.addAll(interceptorService.getInterceptors());
        }
        return interceptors;
    }
    /**
     * 按优先级升序比较
     */
    private static int compareByOrder(NetInterceptorInterface o1, NetInterceptorInterface o2) {
        return o1.getPriority() - o2.getPriority();
    }
}
