/*
 * Performs each request synchronously on HttpURLConnection. The URL is first passed through
 * LocalServer.route, the connection gets 10-second timeouts, and the method, headers and body are
 * copied onto it. The status, each named header value and the whole body are then read into a
 * RawResponse before the connection is disconnected. The connection is published in a volatile
 * field right after opening, so cancel() on another thread can disconnect it mid-request; before
 * that point cancel() does nothing.
 */
package com.sankuai.meituan.retrofit2.callfactory.urlconnection;

import com.sankuai.meituan.retrofit2.Header;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.raw.RawCall;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Raw call factory over java.net.HttpURLConnection, for code that must not depend on OkHttp. While
 * the local server stand-in runs (a setting), requests go to it.
 */
public final class UrlConnectionCallFactory implements RawCall.Factory {
    /**
     * Applied separately to connecting and to reading, so each phase may take up to 10 s.
     */
    private static final int TIMEOUT_MS = 10_000;

    private UrlConnectionCallFactory() {
    }

    public static UrlConnectionCallFactory create() {
        return new UrlConnectionCallFactory();
    }

    @Override
    public RawCall get(final Request request) {
        return new RawCall() {
            private volatile HttpURLConnection connection;

            @Override
            public Request request() {
                return request;
            }

            @Override
            public RawResponse execute() throws IOException {
                String url = localserver.LocalServer.route(request.url());
                HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                if (!url.equals(request.url())) {
                    // A rerouted request carries the original host, taken from the unrouted URL,
                    // in FORWARDED_HOST.
                    c.setRequestProperty(localserver.LocalServer.FORWARDED_HOST, new URL(request.url()).getHost());
                }
                connection = c;
                c.setConnectTimeout(TIMEOUT_MS);
                c.setReadTimeout(TIMEOUT_MS);
                // For a method HttpURLConnection does not support, this throws ProtocolException,
                // which surfaces as the IOException of execute().
                c.setRequestMethod(request.method());
                for (Header h : request.headers()) {
                    c.addRequestProperty(h.getName(), h.getValue());
                }
                if (request.body() != null) {
                    // The body's content type is set only when the request has no Content-Type
                    // header, so an explicit header wins.
                    if (request.body().contentType() != null && request.header("Content-Type") == null) {
                        c.setRequestProperty("Content-Type", request.body().contentType());
                    }
                    c.setDoOutput(true);
                    // The stream is closed once the body is written; getResponseCode below then
                    // completes the exchange and waits for the status.
                    try (OutputStream out = c.getOutputStream()) {
                        request.body().writeTo(out);
                    }
                }
                int code = c.getResponseCode();
                List<Header> headers = new ArrayList<>();
                for (Map.Entry<String, List<String>> e : c.getHeaderFields().entrySet()) {
                    // HttpURLConnection reports the status line under a null key; skipping it
                    // keeps only real headers, one Header per value.
                    if (e.getKey() != null) {
                        for (String v : e.getValue()) {
                            headers.add(new Header(e.getKey(), v));
                        }
                    }
                }
                // For codes of 400 and above the body is read from getErrorStream, because
                // getInputStream throws there; a null error stream leaves the body empty.
                InputStream in = code >= 400 ? c.getErrorStream() : c.getInputStream();
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                if (in != null) {
                    try (InputStream s = in) {
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = s.read(buf)) != -1) {
                            bytes.write(buf, 0, n);
                        }
                    }
                }
                c.disconnect();
                // A null response message becomes an empty reason.
                return new RawResponse.Builder().url(request.url()).code(code)
                        .reason(c.getResponseMessage() == null ? "" : c.getResponseMessage()).headers(headers)
                        .body(ResponseBody.create(bytes.toByteArray(), c.getContentType())).build();
            }

            @Override
            public void cancel() {
                HttpURLConnection c = connection;
                if (c != null) {
                    c.disconnect();
                }
            }
        };
    }
}
