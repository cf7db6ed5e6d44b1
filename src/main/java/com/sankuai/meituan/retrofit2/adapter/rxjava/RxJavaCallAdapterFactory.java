package com.sankuai.meituan.retrofit2.adapter.rxjava;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.CallAdapter;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.exception.HttpException;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import rx.Completable;
import rx.Observable;
import rx.Scheduler;
import rx.Single;
import rx.subscriptions.Subscriptions;

/**
 * Adapts calls to rx.Observable / rx.Single / rx.Completable. Observable&lt;Response&lt;T&gt;&gt;
 * emits every response; Observable&lt;T&gt; emits the body of a 2xx response and fails with
 * HttpException otherwise. Each subscription runs a fresh clone of the call.
 */
public final class RxJavaCallAdapterFactory extends CallAdapter.Factory {
    private final Scheduler scheduler;

    private RxJavaCallAdapterFactory(Scheduler scheduler) {
        this.scheduler = scheduler;
    }

    public static RxJavaCallAdapterFactory create() {
        return new RxJavaCallAdapterFactory(null);
    }

    public static RxJavaCallAdapterFactory createWithScheduler(Scheduler scheduler) {
        if (scheduler == null) {
            throw new NullPointerException("scheduler == null");
        }
        return new RxJavaCallAdapterFactory(scheduler);
    }

    @Override
    public CallAdapter<?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        final Class<?> rawType = getRawType(returnType);
        final boolean isSingle = rawType == Single.class;
        final boolean isCompletable = rawType == Completable.class;
        if (rawType != Observable.class && !isSingle && !isCompletable) {
            return null;
        }
        Type responseType = Void.class;
        boolean wrapResponse = false;
        if (!isCompletable) {
            if (!(returnType instanceof ParameterizedType)) {
                throw new IllegalStateException(rawType.getSimpleName() + " return type must be parameterized");
            }
            Type inner = getParameterUpperBound(0, (ParameterizedType) returnType);
            if (getRawType(inner) == Response.class) {
                wrapResponse = true;
                inner = getParameterUpperBound(0, (ParameterizedType) inner);
            }
            responseType = inner;
        }
        final Type type = responseType;
        final boolean wrap = wrapResponse;
        return new CallAdapter<Object>() {
            @Override
            public Type responseType() {
                return type;
            }

            @Override
            public <R> Object adapt(Call<R> call) {
                Observable<Object> observable = Observable.unsafeCreate(subscriber -> {
                    Call<R> c = call.clone();
                    subscriber.add(Subscriptions.create(c::cancel));
                    try {
                        Response<R> response = c.execute();
                        if (subscriber.isUnsubscribed()) {
                            return;
                        }
                        if (wrap) {
                            subscriber.onNext(response);
                        } else if (response.isSuccessful()) {
                            subscriber.onNext(response.body());
                        } else {
                            subscriber.onError(new HttpException(response));
                            return;
                        }
                        subscriber.onCompleted();
                    } catch (Throwable t) {
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onError(t);
                        }
                    }
                });
                if (scheduler != null) {
                    observable = observable.subscribeOn(scheduler);
                }
                if (isSingle) {
                    return observable.toSingle();
                }
                if (isCompletable) {
                    return observable.toCompletable();
                }
                return observable;
            }
        };
    }
}
