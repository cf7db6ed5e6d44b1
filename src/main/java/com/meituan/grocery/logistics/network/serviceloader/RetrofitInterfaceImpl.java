/*
 * Supplies Retrofit instances through RetrofitInterface by delegating to NetworkRetrofitFactory.
 * It returns either the default configuration or one built from a caller's base URL, converter
 * factory, call factory and interceptor list.
 */
package com.meituan.grocery.logistics.network.serviceloader;

import com.meituan.grocery.logistics.netservice.RetrofitInterface;
import com.meituan.grocery.logistics.network.NetworkRetrofitFactory;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.Converter;
import com.sankuai.meituan.retrofit2.raw.RawCall;
import com.sankuai.meituan.retrofit2.Interceptor;

import java.util.List;

/**
 * <pre>
 *   @description : RetrofitInterface的基本实现
 * </pre >
 **/

public class RetrofitInterfaceImpl implements RetrofitInterface {

    @Override
    public Retrofit getRetrofit() {
        return NetworkRetrofitFactory.createDefault();
    }

    @Override
    public Retrofit createRetrofit(String baseUrl, Converter.Factory builder, RawCall.Factory callFactory, List<Interceptor> converterFactories) {
        // The arguments reach createCustom in the order they were received: base URL, converter
        // factory, call factory, then the interceptor list.
        return NetworkRetrofitFactory.createCustom(baseUrl, builder, callFactory, converterFactories);
    }
}
