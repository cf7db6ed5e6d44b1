/*
 * Callback through which a freshly fetched gray config is handed to whatever keeps it.
 */
package com.meituan.grocery.logistics.mrn_gray.data.base;

import com.meituan.grocery.logistics.mrn_gray.data.bean.BundleGrayConfig;

public interface BundleConfigConsumer {
    void onConfigFetched(BundleGrayConfig configMap);
}
