/*
 * Creates HttpCall objects bound to this client, so each call reads its timeouts and interceptors
 * from here when it runs; init only logs and does not read the config.
 */
package com.sankuai.xm.network.net.http;

import android.content.Context;

import com.sankuai.xm.network.Logger2;
import com.sankuai.xm.network.net.NetCall;
import com.sankuai.xm.network.net.NetClient;
import com.sankuai.xm.network.net.NetRequest;
import com.sankuai.xm.network.net.config.NetConfig;

public class HttpClient extends NetClient {

    @Override
    public void init(Context context, NetConfig config) {
        Logger2.info("HttpClient::init");
    }


    @Override
    public NetCall newCall(NetRequest request) {
        return new HttpCall(this, request);
    }

    @Override
    public void release() {
    }
}
