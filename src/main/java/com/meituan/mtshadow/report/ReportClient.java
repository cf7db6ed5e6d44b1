/*
 * Posts one report body over a single process-wide OkHttpClient built on first use, blocking the
 * calling thread until the call finishes. It hands the response to the callback set by the caller,
 * whose answer becomes the result. Every failure, including a missing callback or an IOException
 * left after all retries, is logged and returns false.
 */
package com.meituan.mtshadow.report;

import com.meituan.android.common.mtguard.wtscore.plugin.sign.interceptors.Ok3CandyInterceptor;
import com.meituan.metrics.traffic.reflection.TrafficReflection;
import com.meituan.mtshadow.util.LoganLog;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Dispatcher;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public final class ReportClient {
    private static OkHttpClient client;
    /**
     * Must be set before postReport; the response passes to it, since postReport never closes it.
     */
    ResponseHandler callback;

    /**
     * Synchronized so that pool threads calling at once still build only one client; later calls
     * return the cached one.
     */
    private static synchronized OkHttpClient buildClient() {
        if (client != null) {
            return client;
        }
        // The dispatcher runs its asynchronous calls on EnvReporter's shared executor and allows
        // one of them at a time.
        Dispatcher dispatcher = new Dispatcher(EnvReporter.getExecutor());
        dispatcher.setMaxRequests(1);
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        TrafficReflection.hookBuilder(builder);
        builder = builder.dispatcher(dispatcher);

        try {
            // 将 RetryInterceptor 添加到 OkHttpClient 中
            RetryInterceptor.RetryOptions retryOptions = new RetryInterceptor.RetryOptions();
            retryOptions.delayMillis = 1000 * 10L;
            retryOptions.maxRetries = 5;
            // Added first as an application interceptor, so each retry runs again through the
            // interceptors added after it.
            builder.addInterceptor(new RetryInterceptor(retryOptions.maxRetries, retryOptions.delayMillis));
            try {
                builder.addInterceptor(new Ok3CandyInterceptor());
            } catch (Throwable e) {
                // If direct construction fails, the same class is loaded by name and added as a
                // network interceptor instead; if that fails too, the outer catch logs it and the
                // client is built without it.
                Class cls = Class.forName("com.meituan.android.common.mtguard.wtscore.plugin.sign.interceptors.Ok3CandyInterceptor");
                Object interceptor = cls.getConstructor().newInstance();
                builder.getClass().getDeclaredMethod("addNetworkInterceptor", Interceptor.class).invoke(builder, interceptor);
            }

        } catch (Throwable e) {
            LoganLog.logException(e);
        }
         // Each 20-second timeout applies per attempt, so retries multiply the worst-case wait.
         return client = builder.connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .build();
    }

    public final boolean postReport(String host, int port, String scheme, String path, int contentKind, String body) {
        try {
            OkHttpClient httpClient = buildClient();
            // Any contentKind other than JSON or TEXT leaves the content type empty.
            String contentType = "";
            if (contentKind == ContentKind.JSON) {
                contentType = "application/json";
            } else if (contentKind == ContentKind.TEXT) {
                contentType = "text/plain; charset=ISO-8859-1";
            }
            RequestBody requestBody = RequestBody.create(MediaType.parse(contentType),body);
            HttpUrl httpUrl = new HttpUrl.Builder().scheme(scheme).port(port).host(host).encodedPath(path).build();
            // While the local server stand-in runs, the report goes to it.
            String url = localserver.LocalServer.route(httpUrl.toString());
            // The original host also travels in the header named by LocalServer.FORWARDED_HOST.
            Call call = httpClient.newCall(new Request.Builder().url(url).addHeader("Content-Type", contentType)
                    .addHeader(localserver.LocalServer.FORWARDED_HOST, host).post(requestBody).build());
            // Blocks this thread through all retries: with 5 retries at 10 s, a request that keeps
            // failing sleeps at least 50 s.
            Response response = call.execute();
            return callback.onResponse(response);
        } catch (Throwable e) {
            LoganLog.logException(e);
            return false;
        }
    }

}
