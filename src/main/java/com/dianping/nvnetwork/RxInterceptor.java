package com.dianping.nvnetwork;

import rx.Observable;

public interface RxInterceptor {
    Observable<Response> intercept(Chain chain);

    interface Chain {
        Request getRequest();

        /**
         * The request passed on may differ from getRequest(), so an interceptor can replace it for
         * the rest of the chain.
         */
        Observable<Response> proceed(Request request);
    }
}
