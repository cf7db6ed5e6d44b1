// Stand-in for the NV (shark) SDK's developer mock interceptor. The SDK's mock server is not
// available, so it passes every request on unchanged.
package com.dianping.nvnetwork;

import rx.Observable;

public final class MockInterceptor implements RxInterceptor {
    private static final MockInterceptor INSTANCE = new MockInterceptor();

    public static MockInterceptor getInstance() {
        return INSTANCE;
    }

    @Override
    public Observable<Response> intercept(Chain chain) {
        return chain.proceed(chain.getRequest());
    }
}
