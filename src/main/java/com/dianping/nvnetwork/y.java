// Stand-in for the network SDK's developer mock interceptor. The SDK's mock server is not
// available, so it passes every request on unchanged.
package com.dianping.nvnetwork;

import rx.Observable;

public final class y implements RxInterceptor {
    private static final y INSTANCE = new y();

    public static y a() {
        return INSTANCE;
    }

    @Override
    public Observable<Response> intercept(Chain chain) {
        return chain.proceed(chain.getRequest());
    }
}
