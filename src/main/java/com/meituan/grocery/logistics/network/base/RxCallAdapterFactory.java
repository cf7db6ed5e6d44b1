package com.meituan.grocery.logistics.network.base;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.adapter.rxjava.g_2;
import com.sankuai.meituan.retrofit2.e_2;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 针对 Rx 的配置，请求在 io 线程执行，返回的 Observable 在主线程回调
 */
public class RxCallAdapterFactory extends e_2.a_2 {

    /**
     * Wrapped adapter factory, created with Schedulers.io().
     */
    private final g_2 rxAdapterFactory;

    private RxCallAdapterFactory() {
        rxAdapterFactory = g_2.a(Schedulers.io());
    }

    public static e_2.a_2 create() {
        return new RxCallAdapterFactory();
    }

    @Override
    public e_2<?> a(Type type, Annotation[] annotations, Retrofit retrofit) {
        Class<?> rawType = a(type);

        String canonicalName = rawType.getCanonicalName();
        boolean isSingle = "rx.Single".equals(canonicalName);
        boolean isCompletable = "rx.Completable".equals(canonicalName);
        // Only Observable, rx.Single and rx.Completable are accepted. Any other raw type returns
        // null, so this factory does not handle it.
        if (rawType != Observable.class && !isSingle && !isCompletable) {
            return null;
        }
        // Every accepted type goes through the wrapper, which moves result delivery to the Android
        // main thread.
        return new ObservableCallAdapter(rxAdapterFactory.a(type, annotations, retrofit));
    }

    /**
     * 默认的回调
     */
    private static class ObservableCallAdapter implements e_2<Observable<?>> {
        private final e_2<?> delegate;

        public ObservableCallAdapter(e_2<?> delegate) {
            this.delegate = delegate;
        }

        @Override
        public Type a() {
            return delegate.a();
        }

        @Override
        public Observable<?> b(Call call) {
            return toObservable(call);
        }

        public <R> Observable<?> toObservable(Call<R> call) {
            Observable<?> observable = (Observable<?>) delegate.b(call);
            // observeOn moves only downstream delivery to the main thread. Where the call itself
            // runs is set by the delegate.
            return observable.observeOn(AndroidSchedulers.mainThread());
        }
    }
}
