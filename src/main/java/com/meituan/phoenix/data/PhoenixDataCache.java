/*
 * Keeps one process-wide in-memory map from appkey to CdnCityList. preload seeds it from
 * PhoenixDataStore when a saved copy exists and schedules a PhoenixDataFetcher request on the main
 * looper; without a saved copy it calls the fetcher at once.
 */
package com.meituan.phoenix.data;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;

public class PhoenixDataCache {

    /**
     * ConcurrentHashMap lets put and get run from any thread without extra locking; it rejects
     * null keys and values, which put screens out first.
     */
    private ConcurrentHashMap<String, CdnCityList> cache;

    private static final int REFRESH_DELAY_MS = 10 * 1000;

    private PhoenixDataCache() {
        this.cache = new ConcurrentHashMap<>();
    }

    public static PhoenixDataCache getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void put(String appkey, CdnCityList cdnCityList) {
        if (TextUtils.isEmpty(appkey) || cdnCityList == null) {
            return;
        }
        cache.put(appkey, cdnCityList);
    }

    public CdnCityList get(String appkey) {
        if (TextUtils.isEmpty(appkey)) {
            return null;
        }
        return cache.get(appkey);
    }

    public void preload(final String appkey) {
        CdnCityList cityList = PhoenixDataStore.load(appkey);
        if (cityList != null) {
            // 机器上已有数据直接存到缓存
            put(appkey, cityList);

            // 异步延迟10S后请求server接口
            Handler handler = new Handler(Looper.getMainLooper());
            // Runs after REFRESH_DELAY_MS, 10 * 1000 = 10000 ms, on the main thread regardless of
            // the caller's thread.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    PhoenixDataFetcher.fetch(appkey);
                }
            }, REFRESH_DELAY_MS);
        } else {
            // 机器上没数据，直接交给PhoenixDataFetcher请求
            PhoenixDataFetcher.fetch(appkey);
        }
    }

    private static class InstanceHolder {
        private static PhoenixDataCache INSTANCE = new PhoenixDataCache();
    }
}
