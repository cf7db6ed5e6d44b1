/*
 * Supplies the interceptor's gray config by reading, on each call, from the reader side of the
 * shared GrayBundleConfigCache, the same cache whose writer the looper wires to its fetcher.
 */
package com.meituan.grocery.logistics.mrn_gray.interceptor;

import com.meituan.grocery.logistics.base.log.AppLogger;
import com.meituan.grocery.logistics.mrn_gray.data.GrayBundleConfigCache;
import com.meituan.grocery.logistics.mrn_gray.data.base.BundleConfigEnv;
import com.meituan.grocery.logistics.mrn_gray.data.base.BundleConfigSource;
import com.meituan.grocery.logistics.mrn_gray.data.bean.BundleGrayConfig;

public class BundleConfigEnvImpl implements BundleConfigEnv {

    private static final String TAG = "BundleConfigEnvImpl";

    private BundleConfigSource bundleConfigSource;

    public BundleConfigEnvImpl() {
        // The reader is taken once at construction, so every later getBundleGrayConfig call goes
        // through this same object.
        bundleConfigSource = GrayBundleConfigCache.getInstance().getConfigReader();
    }

    @Override
    public BundleGrayConfig getBundleGrayConfig() {
        BundleGrayConfig bundleGrayConfig = bundleConfigSource.getConfig();
        AppLogger.info(TAG, "BundleConfigEnvImpl getBundleGrayConfig: " + bundleGrayConfig);
        return bundleGrayConfig;
    }

    @Override
    public boolean isGrayEnabled() {
        // Fixed to true; GrayBundleInterceptor's intercept never consults this flag.
        return true;
    }
}
