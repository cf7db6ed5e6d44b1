/*
 * Sends each request over one of two transports chosen when the call executes. When useNVNetwork
 * is set and an NV service was given, the request goes through b_2 to the NV network service.
 * Otherwise it is rebuilt as an OkHttp 2 request and executed synchronously, and its status,
 * headers and fully read body are copied into a RawResponse. Each get() returns a fresh RawCall
 * that remembers the underlying call or NV request it started, so cancel() can stop it from
 * another thread. The flag is volatile and read inside execute(), so changing it affects calls
 * executed afterwards but not ones already running.
 */
package com.sankuai.meituan.retrofit2.callfactory.oknv;

import com.dianping.nvnetwork.NVNetworkService;
import com.sankuai.meituan.retrofit2.Header;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.callfactory.ok3nv.b_2;
import com.sankuai.meituan.retrofit2.raw.RawCall;
import com.sankuai.meituan.retrofit2.raw.RawResponse;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Raw call factory over OkHttp 2 and the NV network service: NV when setUseNVNetwork(true), else
 * OkHttp 2 directly. While the local server stand-in runs (a setting), requests go to it.
 */
public final class OkNvCallFactory implements RawCall.Factory {
    private final OkHttpClient okHttpClient;
    private final NVNetworkService nvNetworkService;
    private volatile boolean useNVNetwork;

    private OkNvCallFactory(OkHttpClient okHttpClient, NVNetworkService nvNetworkService) {
        this.okHttpClient = okHttpClient;
        this.nvNetworkService = nvNetworkService;
    }

    public static OkNvCallFactory create(OkHttpClient okHttpClient, NVNetworkService nvNetworkService) {
        return new OkNvCallFactory(okHttpClient, nvNetworkService);
    }

    public void setUseNVNetwork(boolean use) {
        this.useNVNetwork = use;
    }

    @Override
    public RawCall get(final Request request) {
        return new RawCall() {
            // Both are set inside execute() and are volatile so a cancel() on another thread sees
            // them; while both are still null, cancel() does nothing.
            private volatile com.squareup.okhttp.Call call;
            private volatile com.dianping.nvnetwork.Request nvRequest;

            @Override
            public Request request() {
                return request;
            }

            @Override
            public RawResponse execute() throws IOException {
                // With a null NV service the call falls back to OkHttp even when the flag is on.
                if (useNVNetwork && nvNetworkService != null) {
                    // Stored before executing so cancel() can pass the same object to
                    // nvNetworkService.abort.
                    nvRequest = b_2.toNVRequest(request, new com.dianping.nvnetwork.Request.Builder());
                    return b_2.executeOverNV(nvNetworkService, request, nvRequest);
                }
                String url = localserver.LocalServer.route(request.url());
                com.squareup.okhttp.Request.Builder b = new com.squareup.okhttp.Request.Builder().url(url);
                if (!url.equals(request.url())) {
                    b.header(localserver.LocalServer.FORWARDED_HOST, java.net.URI.create(request.url()).getHost());
                }
                for (Header h : request.headers()) {
                    // addHeader rather than header, so repeated header names from the request all
                    // survive.
                    b.addHeader(h.getName(), h.getValue());
                }
                com.squareup.okhttp.RequestBody body = null;
                if (request.body() != null) {
                    // The whole body is buffered in memory before sending; a null content type
                    // gives a body with no media type.
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    request.body().writeTo(out);
                    String type = request.body().contentType();
                    body = com.squareup.okhttp.RequestBody.create(type == null ? null : MediaType.parse(type), out.toByteArray());
                }
                b.method(request.method(), body);
                call = okHttpClient.newCall(b.build());
                com.squareup.okhttp.Response r = call.execute();
                List<Header> headers = new ArrayList<>();
                for (int i = 0; i < r.headers().size(); i++) {
                    headers.add(new Header(r.headers().name(i), r.headers().value(i)));
                }
                // bytes() reads the whole body at once; with no body the response gets an empty
                // array and a null content type.
                byte[] bytes = r.body() == null ? new byte[0] : r.body().bytes();
                String contentType = r.body() == null || r.body().contentType() == null ? null : r.body().contentType().toString();
                // The response carries the request's original URL, not the routed one.
                return new RawResponse.Builder().url(request.url()).code(r.code()).reason(r.message())
                        .headers(headers).body(ResponseBody.create(bytes, contentType)).build();
            }

            @Override
            public void cancel() {
                if (call != null) {
                    call.cancel();
                }
                if (nvRequest != null && nvNetworkService != null) {
                    nvNetworkService.abort(nvRequest);
                }
            }
        };
    }
}
