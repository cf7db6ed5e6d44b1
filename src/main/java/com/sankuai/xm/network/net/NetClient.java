package com.sankuai.xm.network.net;

import android.content.Context;

import com.sankuai.xm.network.net.config.NetConfig;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A network client (plain HTTP or Shark): makes calls for requests, with its default timeouts and the
 * interceptors that see every request and response.
 */
public abstract class NetClient {

    /** Answer of an asynchronous call. */
    public interface NetCallback {
        void onSuccess(NetResponse response);

        void onFailure(NetRequest request, Throwable error);
    }

    /** Sees each request before it is sent and each response after it came back. */
    public interface NetInterceptor {
        NetRequest interceptRequest(NetRequest request);

        NetResponse interceptResponse(NetRequest request, NetResponse response);
    }

    protected long connectTimeout;
    protected long readTimeout;
    private volatile boolean backgroundMode;
    private final List<NetInterceptor> interceptors = new CopyOnWriteArrayList<>();

    public abstract void init(Context context, NetConfig config);

    public abstract NetCall newCall(NetRequest request);

    public abstract void release();

    public void setBackgroundMode(boolean backgroundMode) {
        this.backgroundMode = backgroundMode;
    }

    public boolean isBackgroundMode() {
        return backgroundMode;
    }

    public long getConnectTimeout() {
        return connectTimeout;
    }

    public long getReadTimeout() {
        return readTimeout;
    }

    public void addInterceptor(NetInterceptor interceptor) {
        interceptors.add(interceptor);
    }

    public List<NetInterceptor> getInterceptors() {
        return interceptors;
    }
}
