package com.meituan.android.grocery.gms.network.interceptors;

import com.meituan.grocery.logistics.base.utils.ServiceLoaderUtil;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.raw.b_2;
import com.sankuai.meituan.retrofit2.v;

import java.io.IOException;

/**
 * Always sends the "t" header, with an empty value when there is no token.
 */
@Deprecated
public class TokenHeaderInterceptor implements v {
    @Override
    public b_2 intercept(a_2 chain) throws IOException {
        Request request = chain.request();
        String token = ServiceLoaderUtil.getAccount().getToken();
        if (token == null) {
            token = "";
        }
        return chain.a(
                request.newBuilder().addHeader("t", token).build()
        );
    }
}
