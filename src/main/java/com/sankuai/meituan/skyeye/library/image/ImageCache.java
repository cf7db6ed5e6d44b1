/*
 * Keeps a process-wide LRU map from image URL to a small stats map holding a "size" (Long) and a
 * "type" (String) entry, which the image interceptors fill after each download. The getters look
 * up a URL and fall back to -1, an empty string or false when the URL is empty or nothing was
 * recorded for it.
 */
package com.sankuai.meituan.skyeye.library.image;

import android.text.TextUtils;
import android.util.LruCache;

import java.util.Map;

public class ImageCache {

    private static LruCache<String, Map> cache = null;
    private static long cacheTimeout = 300;

    static {
        // The default LruCache sizeOf counts each entry as 1, so at most 1024 URLs are kept before
        // the least recently used one is evicted.
        cache = new LruCache<>(1024);
    }

    public static long getCacheTimeout() {
        return cacheTimeout;
    }

    public static void setCacheTimeout(Long cacheTimeout) {
        ImageCache.cacheTimeout = cacheTimeout;
    }

    public static void putStats(String url, Map case_statsMap) {
        cache.put(url, case_statsMap);
    }

    public static synchronized void removeStats(String url) {
        cache.remove(url);
    }

    public static synchronized long getSize(String url) {
        if (TextUtils.isEmpty(url)) {
            return -1;
        }
        Map case_stats = cache.get(url);
        if (case_stats != null && case_stats.containsKey("size")) {
            return (long) case_stats.get("size");
        }
        return -1;
    }

    public static synchronized String getType(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        Map case_stats = cache.get(url);
        if (case_stats != null && case_stats.containsKey("type")) {
            return (String) case_stats.get("type");
        }
        return "";
    }

    public static synchronized boolean hasStats(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Map case_stats = cache.get(url);
        if (case_stats != null) {
            return true;
        }
        return false;
    }

}
