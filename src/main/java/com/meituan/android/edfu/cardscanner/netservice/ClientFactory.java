/*
 * Lazily builds one process-wide call factory that combines an OkHttp client with a network
 * service and hands that same instance to every caller. getClient uses double-checked locking on
 * the volatile field, so concurrent first calls still create only one factory.
 */
package com.meituan.android.edfu.cardscanner.netservice;

import android.content.Context;

import com.dianping.nvnetwork.NVDefaultNetworkService;
import com.dianping.nvnetwork.NVNetworkService;
import com.sankuai.meituan.retrofit2.callfactory.oknv.OkNvCallFactory;
import com.sankuai.meituan.retrofit2.raw.RawCall;
import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

public class ClientFactory {

    private static volatile RawCall.Factory client;

    public static RawCall.Factory getClient(Context context) {
        if (client == null) {
            synchronized (ClientFactory.class) {
                if (client == null) {
                    // Only the first caller's Context builds the network service; contexts passed
                    // later are ignored once the factory exists.
                    OkNvCallFactory factory = OkNvCallFactory.create(createHttpClient(), createNetworkService(context));
                    factory.setUseNVNetwork(true);
                    client = factory;
                }
            }
        }
        return client;
    }

    // 三项超时均为 10 秒
    private static OkHttpClient createHttpClient() {
        final OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setConnectTimeout(10, TimeUnit.SECONDS);
        okHttpClient.setWriteTimeout(10, TimeUnit.SECONDS);
        okHttpClient.setReadTimeout(10, TimeUnit.SECONDS);
        return okHttpClient;
    }

    private static NVNetworkService createNetworkService(final Context context) {
        return new NVDefaultNetworkService.Builder(context).build();
    }
}
