package com.meituan.epassport.base.utils;

import com.meituan.epassport.base.network.errorhandling.ServerException;

import rx.Observable;

/**
 * Gives every EPassport request the same treatment: a transport failure reaches the subscriber as a
 * ServerException (code -1) with its message.
 */
public final class RxUtils {
    private RxUtils() {
    }

    public static <T> Observable<T> wrap(Observable<T> request) {
        return request.onErrorResumeNext(e -> Observable.error(e instanceof ServerException ? e
                : new ServerException(-1, "网络异常，请稍后重试", null)));
    }
}
