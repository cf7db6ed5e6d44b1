package com.meituan.grocery.logistics.network.serviceloader;

import com.meituan.grocery.logistics.netservice.RetrofitInterface;
import com.meituan.grocery.logistics.network.NetworkRetrofitFactory;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.j;
import com.sankuai.meituan.retrofit2.raw.a_2;
import com.sankuai.meituan.retrofit2.v;

import java.util.List;

/**
 * <pre>
 *   @description : RetrofitInterface的基本实现
 * </pre >
 **/

public class RetrofitInterfaceImpl implements RetrofitInterface {

    /**
     * The default Retrofit comes from NetworkRetrofitFactory; nothing is configured here.
     */
    @Override
    public Retrofit getRetrofit() {
        return NetworkRetrofitFactory.createDefault();
    }

    /**
     * Arguments pass unchanged to NetworkRetrofitFactory.createCustom, so any checks on them are
     * the ones that factory applies.
     */
    @Override
    public Retrofit createRetrofit(String baseUrl, j.a_2 builder, a_2.a_3 callFactory, List<v> converterFactories) {
        return NetworkRetrofitFactory.createCustom(baseUrl, builder, callFactory, converterFactories);
    }
}
