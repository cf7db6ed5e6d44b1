package com.sankuai.meituan.player.vodlibrary;

import android.content.Context;

import com.sankuai.meituan.mtplayer.streamlake.StreamLakePreload;
import com.sankuai.meituan.player.vodlibrary.preload.CacheInfo;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The video cache of each business page, kept by the StreamLake engine under the app's cache dir.
 */
public class CacheManager {
    private static final Map<String, CacheInfo> caches = new ConcurrentHashMap<>();

    public static CacheInfo getCache(Context context, String businessPage) {
        String key = businessPage == null ? "" : businessPage;
        CacheInfo cache = caches.get(key);
        if (cache == null) {
            cache = new StreamLakePreload(context.getApplicationContext(),
                    new File(context.getCacheDir(), "vod/" + key).getPath());
            caches.put(key, cache);
        }
        return cache;
    }
}
