package com.meituan.grocery.logistics.netservice;

import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.j;
import com.sankuai.meituan.retrofit2.v;

import java.util.List;

public interface RetrofitInterface {

    String SERVICE_NAME = "logistics-retrofit";

    Retrofit getRetrofit();

    /**
     * Builds an instance from the given bizName, base URL, call factory and interceptor list.
     */
    Retrofit createRetrofit(String bizName, j.a_2 baseUrl,
                                   com.sankuai.meituan.retrofit2.raw.a_2.a_3 callFactory, List<v> interceptorList);

}
