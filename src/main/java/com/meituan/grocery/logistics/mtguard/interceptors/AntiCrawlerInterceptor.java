/*
 * Adds a siua header holding an MTGuard token to every outgoing request. The token and its
 * timestamp are static, so every instance and thread shares them. isTokenFresh and storeToken
 * synchronize on the class, and the fresh-but-empty branch takes that same lock, so callers in
 * that branch refresh one at a time. Any runtime failure while getting the token is dropped, and
 * the request goes out unchanged.
 */
package com.meituan.grocery.logistics.mtguard.interceptors;

import com.meituan.android.common.mtguard.MTGuard;
import com.meituan.grocery.logistics.base.log.AppLogger;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.Interceptor;

import java.io.IOException;
import java.nio.charset.Charset;

public class AntiCrawlerInterceptor implements Interceptor {

    private static final String TAG = "MTGuardAntiCrawlerInterceptor";

    private static final String SIUA_HEADER = "siua";

    /**
     * Stays null until a call to MTGuard returns bytes, and is shared by all requests.
     */
    private static String token;
    /**
     * Time in epoch milliseconds; zero is the unset state that isTokenFresh checks for.
     */
    private static long tokenTimestamp;

    @Override
    public com.sankuai.meituan.retrofit2.raw.RawResponse intercept(Interceptor.Chain chain) throws IOException {
        AppLogger.debug(TAG, "intercept now");
        Request request = chain.request();

        try {
            final boolean tokenFresh = isTokenFresh();
            // Fresh with a token: reuse it. Fresh without one: refresh once under the class lock.
            // Stale: refresh; a stored token starts a new window.
            if (tokenFresh && token != null) {
                // do nothing
            } else if (tokenFresh) {
                synchronized (AntiCrawlerInterceptor.class) {
                    if (token == null) {
                        refreshToken();
                    }
                }
            } else {
                refreshToken();
            }
            if (token != null) {
                request = request.newBuilder().addHeader(SIUA_HEADER, token).build();
            }
        } catch (RuntimeException ignored) {
        }
        // Runs whether or not a header was added, because a RuntimeException above is caught and
        // dropped.
        return chain.proceed(request);
    }

    private static synchronized boolean isTokenFresh() {
        // The first call starts the 10-second window; each stored token starts it again.
        if (tokenTimestamp == 0) {
            tokenTimestamp = System.currentTimeMillis();
        }

        // Example: a window that started at 1,000 ms gives 9,999 at 10,999 ms, which counts as
        // fresh. At 11,000 ms the result is 10,000, which is stale.
        final long costTime = System.currentTimeMillis() - tokenTimestamp;
        return costTime < 10_000L;
    }

    private static void refreshToken() {
        // A null result leaves the old token and timestamp alone, so a stale window stays stale
        // and the next request refreshes again.
        byte[] result = MTGuard.siua();
        if (result != null) {
            storeToken(result);
        }
    }

    private static synchronized void storeToken(byte[] result) {
        token = new String(result, Charset.forName("UTF-8"));
        tokenTimestamp = System.currentTimeMillis();
    }

}
