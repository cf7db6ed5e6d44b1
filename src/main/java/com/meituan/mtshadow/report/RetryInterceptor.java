/*
 * OkHttp interceptor that repeats a request until a response is successful or the retry limit is
 * reached, sleeping a fixed delay before each retry.
 */
package com.meituan.mtshadow.report;

import com.meituan.mtshadow.util.LoganLog;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class RetryInterceptor implements Interceptor {

    private int maxRetries;

    private long retryDelayMillis;

    public RetryInterceptor(int maxRetries, long retryDelayMillis) {
        this.maxRetries = maxRetries;
        this.retryDelayMillis = retryDelayMillis;
    }

    /**
     * Turns an IOException into null after logging it, so the loop retries it like an unsuccessful
     * response.
     */
    private static Response proceedOnce(Chain chain, Request req) {
        try {
            return chain.proceed(req);
        } catch (IOException e) {
            LoganLog.logException(e);
        }
        return null;
    }
    @Override
    public final Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = proceedOnce(chain, request);
        // Retries while the call failed or was unsuccessful, sleeping between attempts
        int retryCount = 1;
        // With maxRetries 5 the count runs from 1 to 5, so there are at most 6 attempts and 5
        // sleeps.
        while ((response == null || !response.isSuccessful()) && retryCount <= maxRetries) {
            try {
                Thread.sleep(retryDelayMillis);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            if (response != null) {
                // The failed response is closed before the next attempt, releasing its body and
                // connection.
                response.close();
            }
            response = proceedOnce(chain, request);
            retryCount++;
        }

        // The chain takes no null response, so a call whose last attempt failed with an I/O
        // error fails with an IOException.
        if (response == null) {
            throw new IOException("every attempt failed");
        }
        // An unsuccessful final response is returned as it is, for example a 500 after six
        // attempts.
        return response;
    }

    /**
     * Holds the same defaults that ReportClient assigns explicitly: 5 retries and a 10,000 ms
     * delay.
     */
    public final static class RetryOptions {
        int maxRetries = 5;
        long delayMillis = 1000 * 10L;
    }
}
