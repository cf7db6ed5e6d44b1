// Stand-in for the EPassport SDK's Rx helpers (outside code): an answer with an error becomes a ServerException;
// request() runs one request for a page.
package com.meituan.epassport.base.rx;

import com.google.gson.Gson;
import com.meituan.epassport.base.network.errorhandling.ServerException;
import com.meituan.epassport.base.network.model.EPassportApiResponse;

import com.meituan.epassport.base.utils.RxUtils;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public final class RxTransformer {
    private RxTransformer() {
    }

    public static <T> Observable.Transformer<EPassportApiResponse<T>, EPassportApiResponse<T>> handleResult() {
        return upstream -> upstream.flatMap(response -> {
            EPassportApiResponse.Error error = response == null ? null : response.getError();
            if (error == null) {
                return Observable.just(response);
            }
            ServerException.ExceptionData data = error.data == null ? null
                    : new Gson().fromJson(error.data, ServerException.ExceptionData.class);
            return Observable.error(new ServerException(error.code, error.message, data));
        });
    }

    /**
     * Runs a request off the main thread: loading() before, loaded() when it ends, then the answer's data or the
     * error (a ServerException) on the main thread.
     */
    public static <T> Subscription request(Observable<EPassportApiResponse<T>> request, Runnable loading,
            Runnable loaded, Action1<T> onData, Action1<Throwable> onError) {
        loading.run();
        return RxUtils.wrap(request.compose(handleResult()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(r -> {
                    loaded.run();
                    onData.call(r.getData());
                }, t -> {
                    loaded.run();
                    onError.call(t);
                });
    }
}
