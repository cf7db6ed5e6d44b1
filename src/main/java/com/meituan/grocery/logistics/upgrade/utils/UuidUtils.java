/*
 * Resolves the device UUID through GetUUID and the union id through a service loaded under
 * "union-id". Without a self-cached UUID, getUuid fetches on the RxJava IO scheduler and blocks
 * for it only off the main thread; getUnionId keeps its first non-empty answer in a static field.
 */
package com.meituan.grocery.logistics.upgrade.utils;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.meituan.grocery.logistics.base.utils.ServiceLoaderUtil;
import com.meituan.grocery.logistics.jservice.utils.IUnionIdFetcher;
import com.meituan.uuid.GetUUID;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public final class UuidUtils {
    private UuidUtils() {}

    /**
     * Volatile, so a value written by one thread is seen by others; two threads that both miss may
     * each query the service, and the later write stays.
     */
    private static volatile String unionIdCache;

    private static Observable<String> createUuidObservable(Context context) {
        // subscribeOn moves fetchUuid onto an IO thread, and each subscription runs a fresh fetch.
        return Observable.<String>create(subscriber -> UuidUtils.fetchUuid(context, subscriber))
                .subscribeOn(Schedulers.io());
    }

    /**
     * 从 GetUUID 拉取最新 UUID 并发送给订阅者
     */
    private static void fetchUuid(Context context, Subscriber subscriber) {
        subscriber.onNext(GetUUID.getInstance().getUUID(context.getApplicationContext()));
        subscriber.onCompleted();
    }

    /**
     * 获取 UUID，优先返回缓存值；无缓存时，主线程上异步获取并返回空值，其他线程同步获取并返回。
     */
    public static String getUuid(Context context) {
        String uuid = GetUUID.getInstance().loadUUIDFromSelfCache(context);

        // 有缓存直接返回
        if (!TextUtils.isEmpty(uuid)) {
            return uuid;
        }

        // 主线程：异步获取新 uuid
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // subscribe returns at once while the fetch runs on an IO thread; the other branch's
            // toBlocking().first() instead parks the caller until that thread emits the UUID.
            createUuidObservable(context).subscribe(uuid1 -> onUuidLoaded(uuid1),
                    throwable -> onUuidError(throwable));
        } else {
            // 非主线程：同步获取 uuid
            uuid = createUuidObservable(context).toBlocking().first();
        }

        return uuid;
    }

    private static void onUuidLoaded(String uuid) {
    }

    private static void onUuidError(Throwable e) {
    }

    public static String getUnionId(Context context) {
        if (!TextUtils.isEmpty(unionIdCache)) {
            return unionIdCache;
        }
        unionIdCache = ServiceLoaderUtil.getService(IUnionIdFetcher.class, "union-id")
                .getUnionId(context);
        return unionIdCache;
    }
}
