package com.meituan.grocery.logistics.network;

import android.text.TextUtils;

import com.meituan.grocery.logistics.network.base.DefaultRetrofitConfig;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.Converter;
import com.sankuai.meituan.retrofit2.raw.RawCall;
import com.sankuai.meituan.retrofit2.Interceptor;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络层 Retrofit 构建工厂
 */
public final class NetworkRetrofitFactory {
    
    /**
     * 构建 Retrofit 实例
     *
     * @return Retrofit 实例
     */
    public static Retrofit createDefault() {
        // Base URL, call factory, converter and interceptors all come from DefaultRetrofitConfig.
        return new DefaultRetrofitConfig().buildRetrofit();
    }
    
    /**
     * 构建 Retrofit 实例
     *
     * @param baseUrl 业务 url
     * @return Retrofit 实例，baseUrl 为空时返回 null
     */
    public static Retrofit createWithBaseUrl(final String baseUrl) {
        // A null or empty baseUrl yields null instead of a Retrofit instance, so callers must
        // check the result.
        if (TextUtils.isEmpty(baseUrl)) {
            return null;
        }
        // Only the base URL differs from the defaults. The other overrides defer to
        // DefaultRetrofitConfig.
        return new DefaultRetrofitConfig() {
            @Override
            protected String getBaseUrl() {
                return baseUrl;
            }
    
            @Override
            protected RawCall.Factory getCallFactory() {
                return super.getCallFactory();
            }
    
            @Override
            protected Converter.Factory getConverterFactory() {
                return super.getConverterFactory();
            }

            @Override
            protected List<Interceptor> getInterceptors() {
                return super.getInterceptors();
            }
        }.buildRetrofit();
    }

    /**
     * 构建自定义的 Retrofit 实例，为空的参数使用默认配置
     *
     * @param baseUrl 业务 url
     * @param converterFactory 数据转换工厂
     * @param callFactory 请求工厂
     * @param interceptors 自定义的拦截器,只有这个接口调用时有效
     * @return Retrofit 实例
     */
    public static Retrofit createCustom(final String baseUrl, final Converter.Factory converterFactory, final RawCall.Factory callFactory, final List<Interceptor> interceptors) {
        return new DefaultRetrofitConfig() {
            @Override
            protected String getBaseUrl() {
                // A null or empty baseUrl falls back to the configured default.
                if (!TextUtils.isEmpty(baseUrl)) {
                    return baseUrl;
                }
                return super.getBaseUrl();
            }

            @Override
            protected RawCall.Factory getCallFactory() {
                // A null callFactory or converterFactory falls back to the default.
                if (callFactory != null) {
                    return callFactory;
                }
                return super.getCallFactory();
            }

            @Override
            protected Converter.Factory getConverterFactory() {
                if (converterFactory != null) {
                    return converterFactory;
                }
                return super.getConverterFactory();
            }

            @Override
            protected List<Interceptor> getInterceptors() {
                // A non-empty list is copied, with the caller's interceptors first and
                // the defaults after them. The copy goes to the builder. A null or
                // empty list gives only the defaults.
                if (interceptors != null && !interceptors.isEmpty()) {
                    List<Interceptor> merged = new ArrayList<>(interceptors);
                    merged.addAll(super.getInterceptors());
                    return merged;
                }

                return super.getInterceptors();
            }
        }.buildRetrofit();
    }
    
    
}
