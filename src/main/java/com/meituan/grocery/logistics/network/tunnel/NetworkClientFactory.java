/*
 * Builds one process-wide raw call factory that runs requests through an OkHttp client combined
 * with an NV network service. getCallFactory creates it lazily through the synchronized
 * initCallFactory, and the volatile field lets later callers read the finished instance without
 * locking. The OkHttp side gets fixed timeouts and interceptors gathered from the service loader.
 * The network service side gets ResponseDecodingInterceptor plus extra interceptors that are added
 * only under certain conditions.
 */
package com.meituan.grocery.logistics.network.tunnel;

import android.content.Context;

import com.dianping.nvnetwork.NVDefaultNetworkService;
import com.dianping.nvnetwork.NVNetworkService;
import com.dianping.nvnetwork.y;
import com.meituan.android.risk.mtretrofit.MTRisk;
import com.meituan.grocery.logistics.base.config.AppBuildConfig;
import com.meituan.grocery.logistics.base.config.AppContext;
import com.meituan.grocery.logistics.netservice.NetInterceptorInterface;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * <pre>
 *
 *   网络客户端工厂，使用 OkHttp + NVDefaultNetworkService
 * </pre>
 */

public final class NetworkClientFactory {
    /**
     * The field is null until the first initialization. It is volatile so a value written inside
     * the synchronized block is visible to the unlocked read in getCallFactory.
     */
    private static volatile com.sankuai.meituan.retrofit2.raw.RawCall.Factory callFactory;

    private NetworkClientFactory(){}

    /**
     * 手动初始化CallFactory（非必须，getCallFactory 会按需初始化）
     */
    public static synchronized void initCallFactory() {
        // Checked again under the lock, so two threads racing through getCallFactory create only
        // one factory.
        if (callFactory == null) {
            com.sankuai.meituan.retrofit2.callfactory.ok3nv.b_2 factory =
                    com.sankuai.meituan.retrofit2.callfactory.ok3nv.b_2.a(buildOkHttpClient(),
                            buildNetworkService(AppContext.getApplication()));
            factory.a(true);
            callFactory = factory;
        }
    }

    /**
     * 获取 CallFactory。
     * 默认会自动调用 initCallFactory 初始化一个实例，可以在外部提前手动调用 init
     *
     * @return okhttp 为基础的 CallFactory
     */
    public static com.sankuai.meituan.retrofit2.raw.RawCall.Factory getCallFactory() {
        // This is the unlocked fast path; only callers that arrive before initialization has
        // finished enter the synchronized init.
        if (callFactory == null) {
            initCallFactory();
        }
        return callFactory;
    }

    private static NVNetworkService buildNetworkService(Context context) {
        // ResponseDecodingInterceptor is registered on every build. The dev-only and risk
        // interceptors are appended after it only when their conditions hold.
        NVDefaultNetworkService.Builder builder = new NVDefaultNetworkService.Builder(context)
                .addRxInterceptor(new ResponseDecodingInterceptor());

        // 仅在开发环境生效
        if (AppBuildConfig.isDevBuild()) {
            builder.addRxInterceptor(y.a()).enableMock(true);
        }

        //添加风控拦截器
        boolean isRiskProvided = MTRisk.a(context, MTRisk.NETWORK.MT);
        // This interceptor is appended only when the check on the context passes; otherwise the
        // service is built without it.
        if (isRiskProvided) {
            builder.addRxInterceptor(new com.meituan.android.risk.mtretrofit.interceptors.b_2(context));
        }

        return builder.build();
    }

    private static OkHttpClient buildOkHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        com.meituan.metrics.traffic.reflection.c_2.a(builder);
        // Connecting, writing and reading each give up after 10 seconds.
        builder.connectTimeout(10, TimeUnit.SECONDS)
               .writeTimeout(10, TimeUnit.SECONDS)
               .readTimeout(10, TimeUnit.SECONDS);

        List<NetInterceptorInterface> interceptorList =
                com.sankuai.meituan.serviceloader.ServiceLoader.getServices(NetInterceptorInterface.class, null);
        if (interceptorList != null) {
            // The loaded list is sorted in place by ascending getPriority, so a provider with
            // priority 1 adds its interceptors before one with priority 5.
            Collections.sort(interceptorList, NetworkClientFactory::compareByOrder);
            for (NetInterceptorInterface interceptor : interceptorList) {
                // Null providers, and providers that return no interceptor list, are skipped
                // rather than failing the build.
                if (interceptor == null || interceptor.getOkHttpInterceptors() == null) {
                    continue;
                }

                // Each provider's interceptors keep their list order and are appended after those
                // of earlier providers.
                for (Interceptor inter : interceptor.getOkHttpInterceptors()) {
                    builder.addInterceptor(inter);
                }
            }
        }

        return builder.build();
    }

    /**
     * The result is negative when l has the lower priority, which gives ascending order.
     */
    private static int compareByOrder(NetInterceptorInterface l, NetInterceptorInterface r) {
        return l.getPriority() - r.getPriority();
    }
}
