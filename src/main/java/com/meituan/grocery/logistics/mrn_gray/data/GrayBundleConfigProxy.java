/*
 * Combines an in-memory cache with a preferences-backed cache. Writes go to both, reads prefer
 * memory and fall back to preferences, and clearing touches both. After a process restart memory
 * starts empty, so reads are served from preferences until a config is fetched again.
 */
package com.meituan.grocery.logistics.mrn_gray.data;

import com.meituan.grocery.logistics.base.log.AppLogger;
import com.meituan.grocery.logistics.mrn_gray.data.base.BundleConfigConsumer;
import com.meituan.grocery.logistics.mrn_gray.data.base.BundleConfigSource;
import com.meituan.grocery.logistics.mrn_gray.data.bean.BundleGrayConfig;

/**
 * 组合内存与SP缓存的灰度配置代理
 */
class GrayBundleConfigProxy implements BundleConfigSource, BundleConfigConsumer {

    private static final String TAG = "GrayBundleConfigProxy";
    private MemoryBundleConfig memoryCache = new MemoryBundleConfig();
    private SPBundleConfig spCache = new SPBundleConfig();

    @Override
    public void onConfigFetched(BundleGrayConfig bundleGrayConfig) {
        memoryCache.onConfigFetched(bundleGrayConfig);
        // Memory is written first, so reads get the new config even if the preferences write
        // fails.
        spCache.onConfigFetched(bundleGrayConfig);
    }

    /**
     * 获取灰度配置; 如果MemoryBundleConfig有，优先用内存的；
     * 如果没有，就取SP的
     *
     * @return 灰度配置
     */
    @Override
    public BundleGrayConfig getConfig() {
        BundleGrayConfig curConfig = memoryCache.getConfig();
        if (curConfig != null) {
            return curConfig;
        }
        // The preferences result is not copied back into memory, so every read with an empty
        // memory cache repeats the preferences lookup and parse.
        return spCache.getConfig();
    }

    /**
     * 清除内存与SP中的灰度配置
     *
     * @return 两者均清除成功时返回true
     */
    @Override
    public boolean isEnabled() {
        boolean clearMemoryConfig = memoryCache.isEnabled();
        // Both calls run before the AND is taken; folding them into a single && would skip the
        // second call whenever the first returned false.
        boolean clearFileConfig = spCache.isEnabled();
        AppLogger.info(TAG, "clearBundleGrayConfig" +
                ", clearMemoryConfig: " + clearMemoryConfig
                + ", clearFileConfig: " + clearFileConfig);

        return clearMemoryConfig && clearFileConfig;
    }
}
