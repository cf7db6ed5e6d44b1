/*
 * Adds the account token as a header named t, using an empty value when there is no token. It is
 * marked deprecated but is still the only interceptor that MRNRequestInterceptorImpl returns.
 */
package com.meituan.android.grocery.gms.network.interceptors;

import com.meituan.grocery.logistics.base.utils.ServiceLoaderUtil;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.raw.RawResponse;
import com.sankuai.meituan.retrofit2.Interceptor;

import java.io.IOException;

@Deprecated
public class TokenHeaderInterceptor implements Interceptor {
    @Override
    public RawResponse intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        String token = ServiceLoaderUtil.getAccount().getToken();
        if (token == null) {
            token = "";
        }
        // The header is added even when the token is empty, so every request passing through
        // carries t.
        return chain.proceed(
                request.newBuilder().addHeader("t", token).build()
        );
    }
}
