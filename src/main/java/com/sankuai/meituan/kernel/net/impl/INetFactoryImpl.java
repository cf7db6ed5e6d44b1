/*
 * Builds the kernel's RawCall factories by wrapping an OkHttp client in an NV network service that
 * carries the kernel's Rx interceptors, with a flag chosen per call handed to the factory
 * alongside it. Process-wide state lives in BaseNetConfig: its context feeds the service, and its
 * NetConfig answers getNetConfig and isInitialized. registerInterceptorConfig can supply the
 * context while it is still missing.
 */
package com.sankuai.meituan.kernel.net.impl;

import android.content.Context;
import android.support.annotation.NonNull;

import com.dianping.nvnetwork.NVDefaultNetworkService;
import com.sankuai.meituan.kernel.net.INetFactory;
import com.sankuai.meituan.kernel.net.NetConfig;
import com.sankuai.meituan.kernel.net.NetConfigAdapter;
import com.sankuai.meituan.kernel.net.NetConfigBase;
import com.sankuai.meituan.kernel.net.NetInitBuilder;
import com.sankuai.meituan.kernel.net.base.BaseNetConfig;
import com.sankuai.meituan.kernel.net.nvnetwork.CompressionInterceptor;
import com.sankuai.meituan.kernel.net.nvnetwork.HeaderInterceptor;
import com.sankuai.meituan.kernel.net.nvnetwork.MonitorInterceptor;
import com.sankuai.meituan.kernel.net.nvnetwork.SwitchInterceptor;
import com.sankuai.meituan.kernel.net.nvnetwork.TestEnvInterceptor;
import com.sankuai.meituan.kernel.net.nvnetwork.UserAgentInterceptor;
import com.sankuai.meituan.kernel.net.nvnetwork.UuidInterceptor;
import com.sankuai.meituan.retrofit2.callfactory.ok3nv.b_2;
import com.sankuai.meituan.retrofit2.callfactory.urlconnection.UrlConnectionCallFactory;
import com.sankuai.meituan.retrofit2.raw.RawCall;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The kernel's net factory: call factories over OkHttp, with or without the NV service whose Rx
 * chain carries the kernel interceptors (request record, test-environment forward rules, uuid
 * query, pragma headers, risk or candy signing).
 */
public class INetFactoryImpl implements INetFactory {
    private static final String URLCONNECTION_TYPE = "urlconnection";


    @Override
    public NetConfig getNetConfig() {
        return BaseNetConfig.getEnvironment();
    }

    @Override
    public boolean isInitialized() {
        // Depends on the NetConfig only; registerInterceptorConfig sets the context but keeps the
        // existing NetConfig, so it alone doesn't make this true.
        return BaseNetConfig.getEnvironment() != null;
    }

    @Override
    public RawCall.Factory createCallFactory(@NonNull NetConfigBase config) {
        OkHttpClient.Builder builder = okHttpBuilder();
        // The config gets the builder after the 10-second timeouts are set, so any timeout it sets
        // replaces the default.
        config.configureClient(builder);
        // Always asks for NV here.
        return build(builder.build(), true);
    }

    /**
     * "urlconnection" gives HttpURLConnection, "okhttp"/"defaultokhttp" plain OkHttp; the NV types
     * ("oknv", "nvnetwork", ...) go through NV.
     */
    @Override
    public RawCall.Factory createCallFactoryByName(String name) {
        if (URLCONNECTION_TYPE.equals(name)) {
            return UrlConnectionCallFactory.create();
        }
        // Any other name, null included, counts as NV; for example "oknv" gives true and "okhttp"
        // gives false.
        boolean nv = !OKHTTP_TYPE.equals(name) && !DEFAULT_OKHTTP_TYPE.equals(name);
        return build(okHttpBuilder().build(), nv);
    }

    @Override
    public RawCall.Factory createRawFactory(@NonNull NetConfigAdapter adapter) {
        // Same path as createCallFactory, with the adapter as the config.
        return createCallFactory(adapter);
    }

    @Override
    public void registerInterceptorConfig(NetInitBuilder context) {
        // Only the first call with an application fills the context. Later calls leave
        // BaseNetConfig as it is, so the zstd set-up in init runs once through here.
        if (context != null && context.getApplication() != null && BaseNetConfig.getContext() == null) {
            BaseNetConfig.init(context.getApplication(), BaseNetConfig.getEnvironment());
        }
    }

    @Override
    public String resolveUrl(String url) {
        // URLs pass through unchanged.
        return url;
    }

    @Override
    public void release() {
    }

    private static OkHttpClient.Builder okHttpBuilder() {
        // A fresh builder per factory, so one config's changes never reach another factory;
        // connect, read and write each time out after 10 s.
        return new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS);
    }

    private static RawCall.Factory build(OkHttpClient client, boolean nv) {
        // Null until BaseNetConfig.init or registerInterceptorConfig has run; before that, the
        // service is built with a null context.
        Context context = BaseNetConfig.getContext();
        NVDefaultNetworkService service = new NVDefaultNetworkService.Builder(context)
                .client(client)
                .addRxInterceptor(new MonitorInterceptor())
                .addRxInterceptor(new TestEnvInterceptor())
                .addRxInterceptor(new UuidInterceptor())
                .addRxInterceptor(new HeaderInterceptor(context))
                .addRxInterceptor(new SwitchInterceptor(context))
                .addRxInterceptor(new UserAgentInterceptor())
                .addRxInterceptor(new CompressionInterceptor())
                .build();
        b_2 factory = b_2.a(client, service);
        factory.a(nv);
        return factory;
    }
}
