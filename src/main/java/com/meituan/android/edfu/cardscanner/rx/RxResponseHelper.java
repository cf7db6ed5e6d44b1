/*
 * Adapts a stream of HTTP responses into a stream of their bodies: each response is flat-mapped
 * either to a one-item observable of its body or to an error carrying a ServerException with the
 * response code and message.
 */
package com.meituan.android.edfu.cardscanner.rx;

import com.meituan.android.edfu.cardscanner.netservice.entity.BaseResult;
import com.sankuai.meituan.retrofit2.Response;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public class RxResponseHelper {

    public static <T> Observable.Transformer<Response<BaseResult<T>>, BaseResult<T>> responseTransformer() {
        return new Observable.Transformer<Response<BaseResult<T>>, BaseResult<T>>() {
            @Override
            public Observable<BaseResult<T>> call(Observable<Response<BaseResult<T>>> responseObservable) {
                return flatMapResponses(responseObservable);
            }
        };
    }

    private static Observable flatMapResponses(Observable observable) {
        return observable.flatMap(new Func1<Response, Observable>() {
            @Override
            public Observable call(Response response) {
                return toObservable(response);
            }
        });
    }

    private static Observable toObservable(Response response) {
        // A successful response may still have a null body; it is emitted as is and left to the
        // subscriber to handle.
        if (response.isSuccessful()) {
            return just(response.body());
        } else {
            // server failure
            return Observable.error(new ServerException.ServerExceptionBuilder()
                    .setHttpCode(response.code())
                    .setReason(response.message())
                    .build());
        }
    }

    /**
     * Emits on subscribe rather than at creation, so each subscriber gets the value once, followed
     * by completion.
     */
    private static <T> Observable<T> just(final T result) {
        return Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(final Subscriber<? super T> subscriber) {
                emitResult(result, subscriber);
            }

        });
    }

    @SuppressWarnings("unchecked")
    private static void emitResult(Object result, Subscriber subscriber) {
        // If the subscriber throws while handling the value, the same subscriber then receives
        // onError, so its error path can run after its onNext.
        try {
            subscriber.onNext(result);
            subscriber.onCompleted();
        } catch (Throwable t) {
            subscriber.onError(t);
        }
    }
}
