/*
 * Owns the Shark network service and creates SharkCall objects that use it. init copies timeouts
 * from the config and builds the service with a SharkInterceptor. That interceptor converts each
 * outgoing Shark Request into a NetRequest, runs the client's NetInterceptors over it in list
 * order and rebuilds the Request. It then maps the response back through the same interceptors in
 * reverse order via ResponseMapper. Calls made before init get null from newCall.
 */
package com.sankuai.xm.network.net.shark;

import android.content.Context;

import com.dianping.nvnetwork.NVDefaultNetworkService;
import com.dianping.nvnetwork.NVGlobal;
import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;
import com.dianping.nvnetwork.RxInterceptor;
import com.sankuai.xm.network.Logger2;
import com.sankuai.xm.network.net.NetCall;
import com.sankuai.xm.network.net.NetClient;
import com.sankuai.xm.network.net.NetClient.NetInterceptor;
import com.sankuai.xm.network.net.NetRequest;
import com.sankuai.xm.network.net.NetResponse;
import com.sankuai.xm.network.net.config.NetConfig;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class SharkClient extends NetClient {

    private NVDefaultNetworkService networkService;
    /**
     * Volatile so that a thread calling newCall sees the result of init. It is set last in init,
     * after the service exists.
     */
    private volatile boolean initialized = false;
    private volatile boolean backgroundMode = false;

    @Override
    public void init(Context context, NetConfig config) {
        Logger2.info("SharkClient::init");

        readTimeout = config.readTimeout;
        connectTimeout = config.connectTimeout;
        networkService = new NVDefaultNetworkService.Builder(context.getApplicationContext())
                .addRxInterceptor(new SharkInterceptor())
                .disableStatistics(config.disableStatistics)
                .enableMock(config.enableMock)
                .build();
        initialized = true;
    }

    @Override
    public void setBackgroundMode(boolean backgroundMode) {
        this.backgroundMode = backgroundMode;
        super.setBackgroundMode(backgroundMode);
        NVGlobal.setBackgroundMode(backgroundMode);
    }

    @Override
    public boolean isBackgroundMode() {
        return backgroundMode;
    }

    @Override
    public NetCall newCall(NetRequest request) {
        if (!initialized) {
            Logger2.info("SharkCall::netCall is not init");
            return null;
        }
        return new SharkCall(this, networkService, request);
    }

    @Override
    public void release() {
        // TODO 资源销毁
    }


    class SharkInterceptor implements RxInterceptor {

        public SharkInterceptor() {

        }

        @Override
        public Observable<Response> intercept(RxInterceptor.Chain chain) {

            Request request = chain.getRequest();
            NetRequest netRequest = new NetRequest();
            netRequest.setUrl(request.url());
            netRequest.setHeaders(request.headers());
            // The body stream is read into text for the interceptors; a missing stream or a read
            // error gives a null body.
            netRequest.setBody(readBody(request.input()));
            netRequest.setConnectTimeout(request.timeout());
            netRequest.setReadTimeout(request.timeout());
            // Method names other than these four leave setMethod uncalled on the new NetRequest.
            if ("GET".equals(request.method())) {
                netRequest.setMethod(0);
            } else if ("POST".equals(request.method())) {
                netRequest.setMethod(1);
            } else if ("PUT".equals(request.method())) {
                netRequest.setMethod(2);
            } else if ("DELETE".equals(request.method())) {
                netRequest.setMethod(3);
            }

            // 请求前拦截
            List<NetInterceptor> netInterceptors = getInterceptors();
            int size = netInterceptors.size();
            NetRequest interceptedRequest = netRequest;
            // Each interceptor receives the previous one's output. Null entries are skipped, but a
            // null return is passed to the next interceptor as is.
            for (int i = 0; i < size; i++) {
                NetInterceptor interceptor = netInterceptors.get(i);
                if (interceptor != null) {
                    interceptedRequest = interceptor.interceptRequest(interceptedRequest);
                }
            }
            // If the final request is null, this returns null instead of an Observable, and
            // chain.proceed is never reached.
            if (interceptedRequest == null) {
                Logger2.info("SharkCall::intercept netRequest is null");
                return null;
            }

            Request.Builder builder = new Request.Builder(request);
            // The headers are cast to HashMap, so interceptors must leave a HashMap in the request
            // here.
            builder.headers((HashMap) interceptedRequest.getHeaders()).url(interceptedRequest.getUrl());
            // A method code outside 0 to 3 leaves the builder's method unchanged.
            switch (interceptedRequest.getMethod()) {
                case 0: {
                    builder.method("GET");
                    break;
                }
                case 1: {
                    builder.method("POST");
                    break;
                }
                case 2: {
                    builder.method("PUT");
                    break;
                }
                case 3: {
                    builder.method("DELETE");
                    break;
                }
            }
            // 超时取自拦截前的请求
            builder.timeout((int) netRequest.getConnectTimeout());
            if (interceptedRequest.getBody() != null) {
                ByteArrayInputStream bis = new ByteArrayInputStream(interceptedRequest.getBody().getBytes());
                builder.input(bis);
            }

            // The response is mapped with the request the interceptors produced, so
            // interceptResponse sees the same request that was sent.
            return chain.proceed(builder.build()).map(new ResponseMapper(interceptedRequest));
        }
    }

    /** The request body as text (the Shark request carries it as a stream), null when there is none. */
    private static String readBody(java.io.InputStream input) {
        if (input == null) {
            return null;
        }
        try {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reading stops at end of stream or on a zero-length read, and the text is decoded
            // with the platform default charset.
            for (int n; (n = input.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString();
        } catch (java.io.IOException e) {
            return null;
        }
    }

    /**
     * Turns a Shark Response into a NetResponse, lets the interceptors rewrite it, and builds a
     * new Response from the result.
     */
    class ResponseMapper implements Func1 {

        private NetRequest request;

        ResponseMapper() {
        }

        ResponseMapper(NetRequest request) {
            this.request = request;
        }

        @Override
        public Object call(final Object response) {
            return transform((Response) response);
        }

        public Response transform(Response resp) {

            NetResponse respInterceptor = new NetResponse();
            respInterceptor.setStatusCode(resp.statusCode());
            respInterceptor.setError(resp.error() != null ? resp.error().toString() : "");
            respInterceptor.setStatusCode(resp.statusCode());
            respInterceptor.setHeaders(resp.headers());
            respInterceptor.setResult(resp.result() != null ? new String(resp.result()) : "");

            List<NetInterceptor> netInterceptors = getInterceptors();
            // Interceptors run last to first here, mirroring the request pass: with A and B,
            // requests go through A then B and responses through B then A.
            for (int i = getInterceptors().size() - 1; i >= 0; i--) {
                NetInterceptor interceptor = netInterceptors.get(i);
                if (interceptor != null) {
                    respInterceptor = interceptor.interceptResponse(request, respInterceptor);
                }
            }
            // A null NetResponse at the end of the pass makes the mapper emit null into the
            // stream.
            if (respInterceptor == null) {
                Logger2.info("SharkCall::intercept netResponse is null");
                return null;
            }

            // The builder starts from the original Response and receives the intercepted status
            // code, the result bytes when present, and the header map, which must be a HashMap for
            // the cast.
            Response.a_2 responseBuilder = new Response.a_2(resp);
            responseBuilder.c(respInterceptor.getStatusCode());
            if (respInterceptor.getResult() != null) {
                responseBuilder.a(respInterceptor.getResult().getBytes());
            }

            responseBuilder.a((HashMap<String, String>) respInterceptor.getHeaders());
            return responseBuilder.a();
        }
    }

}
