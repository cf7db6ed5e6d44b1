/*
 * Signs each request through CandyUtils. The method, URL, user agent, content type and, where
 * present, the body and headers go to a processor chosen by HTTP method. That processor returns a
 * rewritten URI and is given a map to fill with extra headers. When a URI comes back, the request
 * is rebuilt with that URL and every generated header. When none does, the original request
 * proceeds.
 */
package com.meituan.grocery.logistics.mtguard.interceptors;

import android.app.Application;
import android.text.TextUtils;

import com.meituan.android.common.candy.CandyUtils;
import com.meituan.grocery.logistics.base.config.AppContext;
import com.meituan.grocery.logistics.base.log.AppLogger;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.RequestBody;
import com.sankuai.meituan.retrofit2.Interceptor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

public class CandyInterceptor implements Interceptor {

    private static final String TAG = "MTGuardCandyInterceptor";

    @Override
    public com.sankuai.meituan.retrofit2.raw.RawResponse intercept(Interceptor.Chain chain) throws IOException {
        AppLogger.debug(TAG, "intercept now");

        final Application application = AppContext.getApplication();
        Request request = chain.request();

        // Passed to each processor call and read afterwards for headers to add. If no processor
        // call returns a URI, the early return below means it is never read.
        Map<String, String> generateCandies = new HashMap<>();
        URI url = null;
        // The stream buffers the request body so it can be passed as bytes, and try-with-resources
        // closes it. Only URISyntaxException is caught here, so an IOException from writeTo
        // reaches the caller.
        try (ByteArrayOutputStream os = new ByteArrayOutputStream()) {
            String contentType = getContentType(request);
            String userAgent = request.header("User-Agent");
            Map<String, String> headers = collectHeaders(request);
            if ("post".equalsIgnoreCase(request.method())) {
                RequestBody requestBody = request.body();
                if (requestBody != null) {
                    requestBody.writeTo(os);
                }
                // A POST with no body still passes an empty array, not null.
                byte[] postBody = os.toByteArray();
                url = CandyUtils.candyProcessorPost(application, new URI(request.url()), postBody, userAgent, contentType,
                        generateCandies, headers);
                request = request.newBuilder().build();
            } else if ("get".equalsIgnoreCase(request.method())) {
                url = CandyUtils.candyProcessorGet(application, new URI(request.url()), userAgent, contentType, generateCandies);
            } else {
                byte[] postBody = null;
                RequestBody requestBody = request.body();
                // For other methods the body is read only when its declared length is positive. A
                // body that reports zero or a negative length is sent as null.
                if (requestBody != null && requestBody.contentLength() > 0) {
                    request.body().writeTo(os);
                    postBody = os.toByteArray();
                }
                url = CandyUtils.candyProcessorOther(application, new URI(request.url()), postBody, userAgent, contentType,
                        generateCandies, request.method(), headers);
            }
        } catch (URISyntaxException e) {
            // A malformed URL leaves url null, so the request goes on unsigned.
            AppLogger.error(TAG, "add candy error", e);
        }

        if (url == null) return chain.proceed(request);

        // toASCIIString percent-encodes any non-ASCII characters in the returned URI before it
        // replaces the request URL.
        Request.Builder builder = request.newBuilder().url(url.toASCIIString());

        for (Map.Entry<String, String> entry : generateCandies.entrySet()) {
            builder.addHeader(entry.getKey(), entry.getValue());
        }

        return chain.proceed(builder.build());
    }

    /**
     * The body's own content type is used first, and the Content-Type header is the fallback. When
     * neither is set, the result is whatever that header lookup returns.
     */
    private String getContentType(Request request) {
        String contentType = "";
        RequestBody requestBody = request.body();

        if (requestBody != null && !TextUtils.isEmpty(requestBody.contentType())) {
            contentType = requestBody.contentType();
        }
        if (TextUtils.isEmpty(contentType)) {
            contentType = request.header("Content-Type");
        }
        return contentType;
    }

    /**
     * Copies the headers into a map keyed by name. When a name repeats, the later value overwrites
     * the earlier one: two Cookie headers a and b leave only b.
     */
    private Map<String, String> collectHeaders(Request request) {
        Map<String, String> headers = new HashMap<>();
        int size = request.headers().size();

        for (int i = 0; i < size; i++) {
            headers.put(request.headers().get(i).getName(), request.headers().get(i).getValue());
        }
        return headers;
    }

}
