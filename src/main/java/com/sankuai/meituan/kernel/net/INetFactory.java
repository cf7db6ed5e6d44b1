/*
 * Contract for a network factory that builds RawCall factories from a config, an adapter or a
 * name, resolves URLs, registers interceptor config from a NetInitBuilder, and can be released.
 * The string constants name the factory types.
 */
package com.sankuai.meituan.kernel.net;

import android.support.annotation.NonNull;

public interface INetFactory {

    String DEFAULT_OKHTTP_TYPE = "defaultokhttp";
    String OKHTTP_TYPE = "okhttp";
    String DEFAULT_NVNETWORK_TYPE = "defaultnvnetwork";
    String NVNETWORK_TYPE = "nvnetwork";
    String OKNV_TYPE = "oknv";
    String MAPI_TYPE = "mapi";
    @Deprecated
    String STATISTICS_TYPE = "statistics";
    @Deprecated
    String UUID_TYPE = "uuid";
    /**
     * A header name, not a factory type.
     */
    String CRAWLER_FILTER_HEADER = "Crawler-Filter";

    NetConfig getNetConfig();
    boolean isInitialized();
    com.sankuai.meituan.retrofit2.raw.RawCall.Factory createCallFactory(@NonNull NetConfigBase config);
    com.sankuai.meituan.retrofit2.raw.RawCall.Factory createCallFactoryByName(String name);
    com.sankuai.meituan.retrofit2.raw.RawCall.Factory createRawFactory(@NonNull NetConfigAdapter adapter);
    void registerInterceptorConfig(NetInitBuilder context);
    String resolveUrl(String url);
    void release();
}
