// Stand-in for the map SDK's HTTP module (outside code): runs the renderer's requests on okhttp3 (to the local
// server stand-in while it runs, as the app's call factories do).
package com.sankuai.meituan.mapsdk.api.module.http;

import android.net.Uri;

import com.sankuai.meituan.mapsdk.api.provider.HttpResponse;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpUtil {

    public interface HttpUtilProvider {
        void get(Uri url, Map<String, Object> header, Map<String, Object> params, HttpResponse response);

        void post(Uri url, Map<String, Object> header, Map<String, Object> params, HttpResponse response);

        void cancel(HttpResponse response);
    }

    private static volatile HttpUtilProvider provider = new OkHttpProvider(new OkHttpClient());

    public static HttpUtilProvider getHttpUtilProvider() {
        return provider;
    }

    public static void setHttpUtilProvider(HttpUtilProvider httpUtilProvider) {
        provider = httpUtilProvider;
    }

    static final class OkHttpProvider implements HttpUtilProvider {
        private final OkHttpClient client;
        private final Map<HttpResponse, Call> calls = new ConcurrentHashMap<>();

        OkHttpProvider(OkHttpClient client) {
            this.client = client;
        }

        @Override
        public void get(Uri url, Map<String, Object> header, Map<String, Object> params, HttpResponse response) {
            HttpUrl.Builder httpUrl = HttpUrl.get(url.toString()).newBuilder();
            if (params != null) {
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    httpUrl.addQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
            send(headers(new Request.Builder().url(httpUrl.build()), header).build(), response);
        }

        @Override
        public void post(Uri url, Map<String, Object> header, Map<String, Object> params, HttpResponse response) {
            FormBody.Builder body = new FormBody.Builder();
            if (params != null) {
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    body.add(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
            send(headers(new Request.Builder().url(url.toString()).post(body.build()), header).build(), response);
        }

        @Override
        public void cancel(HttpResponse response) {
            Call call = calls.remove(response);
            if (call != null) {
                call.cancel();
            }
        }

        private static Request.Builder headers(Request.Builder builder, Map<String, Object> header) {
            if (header != null) {
                for (Map.Entry<String, Object> entry : header.entrySet()) {
                    builder.header(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
            return builder;
        }

        private void send(Request request, final HttpResponse response) {
            // like the app's call factories: while the local server runs, the request goes to it
            String routed = localserver.LocalServer.route(request.url().toString());
            if (!routed.equals(request.url().toString())) {
                request = request.newBuilder().url(routed)
                        .header(localserver.LocalServer.FORWARDED_HOST, request.url().host()).build();
            }
            Call call = client.newCall(request);
            calls.put(response, call);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    calls.remove(response);
                    response.onFailure(e);
                }

                @Override
                public void onResponse(Call call, Response httpResponse) throws IOException {
                    calls.remove(response);
                    Map<String, Object> headers = new HashMap<>();
                    for (Map.Entry<String, List<String>> entry : httpResponse.headers().toMultimap().entrySet()) {
                        headers.put(entry.getKey(), entry.getValue().size() == 1 ? entry.getValue().get(0) : entry.getValue());
                    }
                    byte[] data = httpResponse.body() == null ? new byte[0] : httpResponse.body().bytes();
                    httpResponse.close();
                    response.onResponse(httpResponse.code(), headers, data);
                }
            });
        }
    }
}
