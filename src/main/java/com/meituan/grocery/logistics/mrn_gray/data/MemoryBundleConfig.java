/*
 * Holds the latest gray config in a single field. Writes replace it, reads return it, and
 * isEnabled sets it to null and always returns true, so in the proxy's combined result only the
 * preferences side can produce false.
 */
package com.meituan.grocery.logistics.mrn_gray.data;

import com.meituan.grocery.logistics.mrn_gray.data.base.BundleConfigConsumer;
import com.meituan.grocery.logistics.mrn_gray.data.base.BundleConfigSource;
import com.meituan.grocery.logistics.mrn_gray.data.bean.BundleGrayConfig;

/**
 * 内存缓存灰度配置实现类
 */
class MemoryBundleConfig implements BundleConfigSource, BundleConfigConsumer {

    private BundleGrayConfig config;
    private static final String TAG = "MemoryBundleConfig";

    @Override
    public BundleGrayConfig getConfig() {
        return config;
    }

    @Override
    public boolean isEnabled() {
        // 清除内存中的灰度配置
        config = null;
        return true;
    }

    @Override
    public void onConfigFetched(BundleGrayConfig config) {
        this.config = config;
    }
}
