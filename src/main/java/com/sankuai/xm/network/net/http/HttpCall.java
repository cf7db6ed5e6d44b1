/*
 * Runs one NetRequest through an interceptor chain over HttpURLConnection, either on the calling
 * thread or on the shared Scheduler. executeSync fills in missing timeouts from the client, wraps
 * each client NetInterceptor in a CallInterceptor and ends the list with
 * HttpConnectionInterceptor, which sends the request. execute runs that same path off-thread and
 * reports the outcome to the callback.
 */
package com.sankuai.xm.network.net.http;

import com.sankuai.xm.network.Logger2;
import com.sankuai.xm.network.net.NetCall;
import com.sankuai.xm.network.net.NetClient;
import com.sankuai.xm.network.net.NetClient.NetCallback;
import com.sankuai.xm.network.net.NetClient.NetInterceptor;
import com.sankuai.xm.network.net.NetRequest;
import com.sankuai.xm.network.net.NetResponse;
import com.sankuai.xm.threadpool.scheduler.Scheduler;

import java.util.ArrayList;
import java.util.List;

// 基于httpurlconnection实现
public class HttpCall implements NetCall {

    private NetClient client;
    private NetRequest request;

    public HttpCall(NetClient client, NetRequest request) {
        this.client = client;
        this.request = request;
    }


    /**
     * Adapts a NetInterceptor to the chain. The request it returns is what later links see, and
     * the response from later links passes through interceptResponse together with that same
     * rewritten request.
     */
    public static class CallInterceptor implements HttpInterceptor {

        private NetInterceptor interceptor;

        public CallInterceptor(NetInterceptor interceptor) {
            this.interceptor = interceptor;
        }

        @Override
        public NetResponse intercept(HttpInterceptorChain chain) throws Exception {
            NetRequest request = chain.getRequest();
            request = interceptor.interceptRequest(request);
            NetResponse response = chain.proceed(request);
            response = interceptor.interceptResponse(request, response);
            return response;
        }
    }

    @Override
    public void execute(final NetCallback callback) {
        Logger2.info("HttpCall::execute");
        // http异步调用: the sync call runs on the shared scheduler and its answer goes to the callback
        Scheduler.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                NetResponse response;
                try {
                    response = executeSync();
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onFailure(request, e);
                    }
                    return;
                }
                // onSuccess is called outside the try, so an exception it throws does not become
                // an onFailure call.
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }
        });
    }

    @Override
    public NetResponse executeSync() throws Exception {
        Logger2.info("HttpCall::executeSync " + request.getUrl());
        // 设置超时时间，用全局的超时时间
        if (request.getConnectTimeout() <= 0) {
            request.setConnectTimeout(client.getConnectTimeout());
        }
        if (request.getReadTimeout() <= 0) {
            request.setReadTimeout(client.getReadTimeout());
        }
        List<HttpInterceptor> interceptors = buildInterceptors();
        HttpInterceptorChain chain = new HttpInterceptorChain(interceptors, client, this, request, 0);
        return chain.proceed(request);
    }

    @Override
    public NetRequest getRequest() {
        return request;
    }

    @Override
    public boolean isExecuted() {
        return false;
    }

    @Override
    public void cancel() {
    }

    public List<HttpInterceptor> buildInterceptors() {
        List<HttpInterceptor> interceptors = new ArrayList<>();

        // 从NetClient拷贝一份
        List<NetInterceptor> netInterceptors = client.getInterceptors();
        // Interceptors run in client order on the way out and in reverse order on the way back.
        // With A and B the list is A, B, connection, so requests pass A then B and responses pass
        // B then A.
        for (NetInterceptor interceptor : netInterceptors) {
            interceptors.add(new CallInterceptor(interceptor));
        }

        // HttpConnectionInterceptor必须在最后
        interceptors.add(new HttpConnectionInterceptor());
        return interceptors;
    }

}
