/*
 * Template for building a Retrofit instance. Subclasses supply the base URL, call factory,
 * converter and interceptors, and buildRetrofit assembles them together with the Rx call adapter.
 */
package com.meituan.grocery.logistics.network.base;

import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.Converter;
import com.sankuai.meituan.retrofit2.raw.RawCall;
import com.sankuai.meituan.retrofit2.Interceptor;

import java.util.List;

/**
 * 网络层 Retrofit 构建基类
 */
public abstract class RetrofitConfig {

    protected abstract String getBaseUrl();

    protected abstract Converter.Factory getConverterFactory();

    protected abstract RawCall.Factory getCallFactory();

    protected abstract List<Interceptor> getInterceptors();

    /**
     * Final, so every subclass builds through the same sequence. The Rx adapter is always added
     * and cannot be replaced by a subclass.
     */
    public final Retrofit buildRetrofit() {
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(getBaseUrl())
                .callFactory(getCallFactory())
                .addCallAdapterFactory(RxCallAdapterFactory.create())
                .addConverterFactory(getConverterFactory());

        List<Interceptor> interceptors = getInterceptors();
        // A null or empty interceptor list adds nothing, so subclasses may return either one.
        if (interceptors != null && !interceptors.isEmpty()) {
            builder.addInterceptors(interceptors);
        }

        return builder.build();
    }
}
