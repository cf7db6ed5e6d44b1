/*
 * Process-wide singleton that gives access to one GrayBundleConfigProxy through a writer view and
 * a reader view. Both getters return the same proxy, so whatever goes through the writer is what
 * the reader returns next.
 */
package com.meituan.grocery.logistics.mrn_gray.data;

import com.meituan.grocery.logistics.mrn_gray.data.base.BundleConfigConsumer;
import com.meituan.grocery.logistics.mrn_gray.data.base.BundleConfigSource;

/**
 * 灰度配置缓存入口
 */
public class GrayBundleConfigCache {

    private static final String TAG = "GrayBundleConfigCacheEngine";

    private GrayBundleConfigCache() {
    }

    public static GrayBundleConfigCache getInstance() {
        return GrayBundleConfigCache.InstanceHolder.INSTANCE;
    }

    /**
     * The holder defers creation until the first getInstance call, and class initialization keeps
     * it to a single instance.
     */
    private static class InstanceHolder {
        private static final GrayBundleConfigCache INSTANCE = new GrayBundleConfigCache();
    }

    private GrayBundleConfigProxy mProxy = new GrayBundleConfigProxy();

    /**
     * 写配置
     */
    public BundleConfigConsumer getConfigWriter() {
        return mProxy;
    }

    /**
     * 读配置
     */
    public BundleConfigSource getConfigReader() {
        return mProxy;
    }
}
