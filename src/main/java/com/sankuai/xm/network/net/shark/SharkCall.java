/*
 * Sends one NetRequest through the Shark NVDefaultNetworkService, either asynchronously on
 * RxJava's io scheduler with results delivered to a NetCallback, or synchronously. Both paths fill
 * in missing timeouts from the client, translate the NetRequest into a Shark Request with
 * toRequest, and map the Shark Response back with toResponse. The async path keeps the built
 * request in sharkRequest, which cancel uses to abort it.
 */
package com.sankuai.xm.network.net.shark;

import com.dianping.nvnetwork.NVDefaultNetworkService;
import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;
import com.sankuai.xm.network.Logger2;
import com.sankuai.xm.network.net.NetCall;
import com.sankuai.xm.network.net.NetClient;
import com.sankuai.xm.network.net.NetClient.NetCallback;
import com.sankuai.xm.network.net.NetRequest;
import com.sankuai.xm.network.net.NetResponse;

import java.io.ByteArrayInputStream;
import java.util.HashMap;

import rx.Subscriber;
import rx.schedulers.Schedulers;

public class SharkCall implements NetCall {

    private NetClient client;
    private NVDefaultNetworkService networkService;
    private NetRequest request;
    /**
     * Set only by execute, and cancel aborts only this request. Before execute, or for executeSync
     * calls, cancel does nothing.
     */
    private Request sharkRequest;




    public SharkCall(NetClient client, NVDefaultNetworkService networkService, NetRequest request) {
        this.client = client;
        this.networkService = networkService;
        this.request = request;
    }


    @Override
    public void execute(NetCallback callback) {
        Logger2.info("SharkCall::execute url mNetworkService is null ? " + (networkService == null) + " url " + request.getUrl());

        // As in executeSync, a timeout of zero or less is replaced by the client's value and
        // stored on the request.
        if (request.getConnectTimeout() <= 0) {
            request.setConnectTimeout(client.getConnectTimeout());
        }

        if (request.getReadTimeout() <= 0) {
            request.setReadTimeout(client.getReadTimeout());
        }

        sharkRequest = toRequest(request);
        SharkSubscriber subscriber = new SharkSubscriber(callback);

        // Subscription happens on an io thread, so this method returns before the response arrives
        // and the callback is invoked later from the Rx stream.
        networkService.exec(sharkRequest)
                .subscribeOn(Schedulers.io())
                .subscribe(subscriber);
    }

    @Override
    public NetResponse executeSync() {
        Logger2.info("SharkCall::executeSync mNetworkService is null ? " + (networkService == null) + " url " + request.getUrl());

        // 设置超时时间，用全局的超时时间
        if (request.getConnectTimeout() <= 0) {
            request.setConnectTimeout(client.getConnectTimeout());
        }
        if (request.getReadTimeout() <= 0) {
            request.setReadTimeout(client.getReadTimeout());
        }

        Request request = toRequest(this.request);
        Response response = networkService.execSync(request);
        return toResponse(response);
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
        // 取消请求
        if (sharkRequest != null) {
            networkService.abort(sharkRequest);
        }
    }


    /**
     * Forwards Rx events to the callback. onError passes the throwable on, onNext converts a
     * successful Response, and onCompleted only logs.
     */
    class SharkSubscriber extends Subscriber {

        private NetCallback callback;

        public SharkSubscriber(NetCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onCompleted() {
            Logger2.info("SharkCall::onCompleted");
        }

        @Override
        public void onError(Throwable e) {
            Logger2.info("SharkCall::onError " + (e != null ? e.getMessage() : null));
            if (callback != null) {
                callback.onFailure(request, e);
            }

        }

        @Override
        public void onNext(Object response) {
            // Each emitted item is cast to Response, the type the exec Observable is expected to
            // emit.
            handleResponse((Response) response);
        }

        public void handleResponse(Response response) {

            if (callback == null) {
                Logger2.info("SharkCall::onNext mNetCallback is null");
                return;
            }

            // A null or unsuccessful Response is reported through onFailure with a null exception,
            // so callbacks must not assume an exception is present.
            if (response != null && response.isSuccess()) {
                callback.onSuccess(toResponse(response));
            } else {
                callback.onFailure(request, null);
            }
        }
    }

    /**
     * Builds a Shark Request from a NetRequest, using only its connect timeout as the Shark
     * timeout; the read timeout is not carried over.
     */
    protected static Request toRequest(NetRequest request) {

        Request.Builder builder = new Request.Builder();

        HashMap<String,String> headers = new HashMap<String,String>();
        if (request.getHeaders() != null) {
            headers.putAll(request.getHeaders());
        }

        // These two headers always overwrite the caller's values, while Connection defaults to
        // Keep-Alive only when the caller supplied none.
        headers.put("Accept-Charset", "UTF-8");
        headers.put("Content-Type", "application/json");

        if (!headers.containsKey("Connection")) {
            headers.put("Connection", "Keep-Alive");
        }
        Request sharkReq = null;
        // Method codes 0 to 3 map to GET, POST, PUT and DELETE; any other code leaves the returned
        // request null.
        switch (request.getMethod()) {
            case 0: {
                sharkReq = new Request.Builder()
                        .url(request.getUrl())
                        .headers(headers)
                        .method("GET")
                        .timeout((int) request.getConnectTimeout())
                        .build();
                break;
            }
            case 1: {
                ByteArrayInputStream bis = null;
                if (request.getBody() != null) {
                    // Content-Length is the body's byte count in the platform default charset, the
                    // same bytes placed in the input stream; a 5-character ASCII body gives 5.
                    headers.put("Content-Length", "" + request.getBody().toString().getBytes().length);
                    bis = new ByteArrayInputStream(request.getBody().getBytes());
                }
                sharkReq = builder
                        .url(request.getUrl())
                        .headers(headers)
                        .input(bis)
                        .method("POST")
                        .timeout((int) request.getConnectTimeout())
                        .build();
                break;
            }
            case 2: {
                ByteArrayInputStream bis = null;
                if (request.getBody() != null) {
                    headers.put("Content-Length", "" + request.getBody().toString().getBytes().length);
                    bis = new ByteArrayInputStream(request.getBody().getBytes());
                }
                sharkReq = builder
                        .headers(headers)
                        .input(bis)
                        .url(request.getUrl())
                        .method("PUT")
                        .timeout((int) request.getConnectTimeout())
                        .build();
                break;
            }
            case 3: {
                sharkReq = builder
                        .url(request.getUrl())
                        .headers(headers)
                        .method("DELETE")
                        .timeout((int) request.getConnectTimeout())
                        .build();
                break;
            }
        }
        return sharkReq;
    }

    protected static NetResponse toResponse(Response sharkResp) {
        NetResponse response = new NetResponse();
        response.setStatusCode(sharkResp.statusCode());
        response.setHeaders(sharkResp.headers());
        // A null result or error becomes an empty string, and the header map and tunnel are copied
        // from the Shark response.
        response.setResult(sharkResp.result() != null ? new String(sharkResp.result()) : "");
        response.setError(sharkResp.error() != null ? sharkResp.error().toString() : "");
        response.setTunnel(sharkResp.tunnel);
        return response;
    }
}
