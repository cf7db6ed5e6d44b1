// Stand-in for the CDN-rescue SDK's OkHttp interceptor (outside code; its rescue servers are not rebuilt): it passes
// each request on unchanged.
package com.meituan.phoenix.core;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class PhoenixInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
