// Stand-in for the EPassport SDK's network factory (outside code): service proxies of the in-house Retrofit on the
// EPassport server, answers as RxJava 1 Observables. Requests go out through the app's "urlconnection" call factory
// (which the local server stand-in answers while it runs), or a plain URL connection before the app's network starts.
package com.meituan.epassport.base.network;

import com.meituan.android.singleton.CallFactorySingleton;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import com.sankuai.meituan.retrofit2.callfactory.urlconnection.UrlConnectionCallFactory;
import com.sankuai.meituan.retrofit2.converter.gson.GsonConverterFactory;
import com.sankuai.meituan.retrofit2.raw.RawCall;

public final class McManager {
    static final String BASE_URL = "https://epassport.example.com/";
    private static final McManager INSTANCE = new McManager();

    public static McManager getInstance() {
        return INSTANCE;
    }

    public <T> T create(Class<T> service) {
        RawCall.Factory factory = CallFactorySingleton.getInstance("urlconnection");
        return new Retrofit.Builder().baseUrl(localserver.LocalServer.route(BASE_URL))
                .callFactory(factory != null ? factory : UrlConnectionCallFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build().create(service);
    }
}
