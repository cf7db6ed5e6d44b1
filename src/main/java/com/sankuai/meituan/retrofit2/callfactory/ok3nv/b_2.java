package com.sankuai.meituan.retrofit2.callfactory.ok3nv;

import com.dianping.nvnetwork.NVNetworkService;
import com.sankuai.meituan.retrofit2.Header;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.raw.RawCall;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;

/**
 * Raw call factory over two transports: the NV network service (with its Rx interceptors) when
 * a(true), else okhttp3 directly. An NV status of 0 (a business success decoded by an
 * NV interceptor) is HTTP 200 for Retrofit; any other status is passed on as the response code.
 * While the local server stand-in runs (a setting), the OkHttp path sends requests to it too. With b(true) a request that fails on NV
 * is sent again over okhttp3.
 */
public final class b_2 implements RawCall.Factory {
    private final OkHttpClient okHttpClient;
    private final NVNetworkService nvNetworkService;
    private volatile boolean useNVNetwork;
    private volatile boolean failOver = true;

    private b_2(OkHttpClient okHttpClient, NVNetworkService nvNetworkService) {
        this.okHttpClient = okHttpClient;
        this.nvNetworkService = nvNetworkService;
    }

    public static b_2 a(OkHttpClient okHttpClient, NVNetworkService nvNetworkService) {
        if (okHttpClient == null) {
            throw new NullPointerException("okHttpClient == null");
        }
        return new b_2(okHttpClient, nvNetworkService);
    }

    public void a(boolean use) {
        this.useNVNetwork = use;
    }

    public void b(boolean failOver) {
        this.failOver = failOver;
    }

    static byte[] bodyBytes(Request request) throws IOException {
        if (request.body() == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        request.body().writeTo(out);
        return out.toByteArray();
    }

    @Override
    public RawCall get(Request request) {
        return new Ok3NvCall(request);
    }

    /** The NV form of a request: same URL, method and headers, the body as a stream. */
    public static com.dianping.nvnetwork.Request toNVRequest(Request request, com.dianping.nvnetwork.Request.Builder b)
            throws IOException {
        b.url(request.url()).method(request.method());
        for (Header h : request.headers()) {
            b.addHeaders(h.getName(), h.getValue());
        }
        byte[] body = bodyBytes(request);
        if (body != null) {
            if (request.body().contentType() != null && request.header("Content-Type") == null) {
                b.addHeaders("Content-Type", request.body().contentType());
            }
            b.input(new ByteArrayInputStream(body));
        }
        return b.build();
    }

    /** Runs the request on the NV service and turns its answer into a raw response. */
    public static RawResponse executeOverNV(NVNetworkService service, Request request,
                                            com.dianping.nvnetwork.Request nvRequest) throws IOException {
        com.dianping.nvnetwork.Response r = service.execSync(nvRequest);
        if (r == null || r.error() != null || r.statusCode() < 0) {
            Object error = r == null ? null : r.error();
            if (error instanceof IOException) {
                throw (IOException) error;
            }
            throw new IOException("NV request failed: " + error);
        }
        List<Header> headers = new ArrayList<>();
        String contentType = null;
        if (r.headers() != null) {
            for (Map.Entry<String, String> e : r.headers().entrySet()) {
                headers.add(new Header(e.getKey(), e.getValue()));
                if ("Content-Type".equalsIgnoreCase(e.getKey())) {
                    contentType = e.getValue();
                }
            }
        }
        byte[] result = r.result() == null ? new byte[0] : r.result();
        // NV interceptors may turn a 2xx into the body's business code, where 0 means success.
        int code = r.statusCode() == 0 ? 200 : r.statusCode();
        return new RawResponse.Builder().url(request.url()).code(code).headers(headers)
                .body(ResponseBody.create(result, contentType)).build();
    }

    private final class Ok3NvCall implements RawCall {
        private final Request request;
        private volatile okhttp3.Call okCall;
        private volatile com.dianping.nvnetwork.Request nvRequest;
        private volatile boolean canceled;

        Ok3NvCall(Request request) {
            this.request = request;
        }

        @Override
        public Request request() {
            return request;
        }

        @Override
        public RawResponse execute() throws IOException {
            if (useNVNetwork && nvNetworkService != null) {
                try {
                    return executeNV();
                } catch (IOException e) {
                    if (!failOver || canceled) {
                        throw e;
                    }
                }
            }
            return executeOk();
        }

        private RawResponse executeNV() throws IOException {
            com.dianping.nvnetwork.Request.Builder b = new com.dianping.nvnetwork.Request.Builder();
            nvRequest = toNVRequest(request, b);
            return executeOverNV(nvNetworkService, request, nvRequest);
        }

        private RawResponse executeOk() throws IOException {
            String url = localserver.LocalServer.route(request.url());
            okhttp3.Request.Builder b = new okhttp3.Request.Builder().url(url);
            for (Header h : request.headers()) {
                b.addHeader(h.getName(), h.getValue());
            }
            if (!url.equals(request.url())) {
                b.header(localserver.LocalServer.FORWARDED_HOST, okhttp3.HttpUrl.get(request.url()).host());
            }
            byte[] body = bodyBytes(request);
            okhttp3.RequestBody okBody = null;
            if (body != null) {
                String type = request.body().contentType();
                okBody = okhttp3.RequestBody.create(type == null ? null : MediaType.parse(type), body);
            } else if (okhttp3.internal.http.HttpMethod.requiresRequestBody(request.method())) {
                okBody = okhttp3.RequestBody.create(null, new byte[0]);
            }
            b.method(request.method(), okBody);
            okCall = okHttpClient.newCall(b.build());
            if (canceled) {
                okCall.cancel();
            }
            final okhttp3.Response r = okCall.execute();
            List<Header> headers = new ArrayList<>();
            for (int i = 0; i < r.headers().size(); i++) {
                headers.add(new Header(r.headers().name(i), r.headers().value(i)));
            }
            final okhttp3.ResponseBody rb = r.body();
            ResponseBody body2 = rb == null ? null : new ResponseBody() {
                @Override
                public String contentType() {
                    return rb.contentType() == null ? null : rb.contentType().toString();
                }

                @Override
                public long contentLength() {
                    return rb.contentLength();
                }

                @Override
                public InputStream source() {
                    return rb.byteStream();
                }

                @Override
                public void close() {
                    rb.close();
                }
            };
            return new RawResponse.Builder().url(r.request().url().toString()).code(r.code())
                    .reason(r.message()).headers(headers).body(body2).build();
        }

        @Override
        public void cancel() {
            canceled = true;
            if (okCall != null) {
                okCall.cancel();
            }
            if (nvRequest != null && nvNetworkService != null) {
                nvNetworkService.abort(nvRequest);
            }
        }
    }
}
