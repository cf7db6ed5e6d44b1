/*
 * Adapts Retrofit calls to RxJava 1 types by wrapping a RxJavaCallAdapterFactory created with the
 * io scheduler, so requests run on the io thread. Only Observable, rx.Single and rx.Completable
 * return types are accepted. For any other type get returns null, which lets Retrofit try its
 * other adapter factories. Observable results also go through ObservableCallAdapter, which
 * delivers them on the Android main thread.
 */
package com.meituan.grocery.logistics.network.base;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import com.sankuai.meituan.retrofit2.CallAdapter;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 针对 Rx 的配置，请求在 io 线程执行，返回的 Observable 在主线程回调
 */
public class RxCallAdapterFactory extends CallAdapter.Factory {

    private final RxJavaCallAdapterFactory rxAdapterFactory;

    private RxCallAdapterFactory() {
        rxAdapterFactory = RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io());
    }

    public static CallAdapter.Factory create() {
        return new RxCallAdapterFactory();
    }

    @Override
    public CallAdapter<?> get(Type type, Annotation[] annotations, Retrofit retrofit) {
        Class<?> rawType = getRawType(type);

        // Single and Completable are matched by canonical name, so the check needs no class
        // reference to rx.Single or rx.Completable.
        String canonicalName = rawType.getCanonicalName();
        boolean isSingle = "rx.Single".equals(canonicalName);
        boolean isCompletable = "rx.Completable".equals(canonicalName);
        if (rawType != Observable.class && !isSingle && !isCompletable) {
            return null;
        }
        // rx.Single and rx.Completable are adapted by the wrapped factory directly. Observable goes
        // through the wrapper, which moves result delivery to the Android main thread.
        if (isSingle || isCompletable) {
            return rxAdapterFactory.get(type, annotations, retrofit);
        }
        return new ObservableCallAdapter(rxAdapterFactory.get(type, annotations, retrofit));
    }

    /**
     * 默认的回调
     */
    private static class ObservableCallAdapter implements CallAdapter<Observable<?>> {
        private final CallAdapter<?> delegate;

        public ObservableCallAdapter(CallAdapter<?> delegate) {
            this.delegate = delegate;
        }

        @Override
        public Type responseType() {
            return delegate.responseType();
        }

        @Override
        public Observable<?> adapt(Call call) {
            return toObservable(call);
        }

        public <R> Observable<?> toObservable(Call<R> call) {
            // For the Observable return type accepted in get, the delegate adapts to an
            // Observable, so this cast holds. observeOn changes only where results are delivered,
            // not where the request runs.
            Observable<?> observable = (Observable<?>) delegate.adapt(call);
            return observable.observeOn(AndroidSchedulers.mainThread());
        }
    }
}
