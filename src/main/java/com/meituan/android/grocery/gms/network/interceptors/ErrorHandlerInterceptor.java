/*
 * Passes the request through unchanged. Any IOException from further down the chain is replaced by
 * a new IOException carrying a user-facing message.
 */
package com.meituan.android.grocery.gms.network.interceptors;

import com.meituan.grocery.logistics.base.log.AppLogger;
import com.sankuai.meituan.retrofit2.raw.RawResponse;
import com.sankuai.meituan.retrofit2.Interceptor;

import java.io.IOException;

public class ErrorHandlerInterceptor implements Interceptor {

    private static final String TAG = "ErrorHandlerInterceptor";

    @Override
    public RawResponse intercept(Interceptor.Chain chain) throws IOException {
        try {
            return chain.proceed(chain.request());
        } catch (IOException e) {
            // The original exception is logged at info level and kept as the cause of the new one,
            // so getCause still reaches it.
            AppLogger.info(TAG, "error", e);
            throw new IOException("您的网络好像不太给力，请稍后再试", e);
        }


    }

}
