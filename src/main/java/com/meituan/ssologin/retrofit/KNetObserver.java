package com.meituan.ssologin.retrofit;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer of one SSO request: the answer body, or the failure as readable text.
 */
public abstract class KNetObserver implements Observer<Object> {

    public abstract void onStart(Disposable d);

    public abstract void onResult(Object o);

    public abstract void onFailure(String errorString);

    @Override
    public void onSubscribe(Disposable d) {
        onStart(d);
    }

    @Override
    public void onNext(Object o) {
        onResult(o);
    }

    @Override
    public void onError(Throwable e) {
        onFailure(NetExceptionHandler.handleException(e).getMessage());
    }

    @Override
    public void onComplete() {
    }
}
