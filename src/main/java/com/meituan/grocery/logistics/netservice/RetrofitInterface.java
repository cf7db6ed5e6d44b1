/*
 * Service contract, published under the name in SERVICE_NAME, for getting a Retrofit instance. It
 * can also create one for a business name from a converter factory, a raw call factory and an
 * interceptor list.
 */
package com.meituan.grocery.logistics.netservice;

import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.Converter;
import com.sankuai.meituan.retrofit2.Interceptor;

import java.util.List;

public interface RetrofitInterface {

    String SERVICE_NAME = "logistics-retrofit";

    Retrofit getRetrofit();

    Retrofit createRetrofit(String bizName, Converter.Factory baseUrl,
                                   com.sankuai.meituan.retrofit2.raw.RawCall.Factory callFactory, List<Interceptor> interceptorList);

}
