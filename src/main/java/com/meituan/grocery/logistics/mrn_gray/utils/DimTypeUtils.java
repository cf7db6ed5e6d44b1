/*
 * Stores, reads and removes one integer under a fixed key through the preference service that the
 * service loader resolves, falling back to the caller's default or a warning log when no service
 * is found. All three methods are synchronized on the class, so a read through these methods never
 * interleaves with a write or removal through them.
 */
package com.meituan.grocery.logistics.mrn_gray.utils;

import com.meituan.grocery.logistics.base.log.AppLogger;
import com.meituan.grocery.logistics.base.utils.ServiceLoaderUtil;
import com.meituan.grocery.logistics.jservice.utils.IPreferenceOperator;

public class DimTypeUtils {
    private static final String TAG = "DimTypeUtils";
    private static final String DIM_TYPE_CACHE_KEY = "dim-type-cache-key";

    /**
     * Looks the service up on every call instead of caching it; with no service, the caller's
     * default comes back unchanged.
     */
    public synchronized static int getDimType(int defaultDimType) {
        IPreferenceOperator preferenceOperator = ServiceLoaderUtil.getService(IPreferenceOperator.class, "preference-operator");
        if (preferenceOperator != null) {
            return preferenceOperator.getInt(DIM_TYPE_CACHE_KEY, defaultDimType);
        }
        return defaultDimType;
    }

    public synchronized static void setDimType(int dimType) {
        IPreferenceOperator preferenceOperator = ServiceLoaderUtil.getService(IPreferenceOperator.class, "preference-operator");
        if (preferenceOperator != null) {
            preferenceOperator.putInt(DIM_TYPE_CACHE_KEY, dimType);
        } else {
            AppLogger.warn(TAG, "DimTypeUtils setDimTypeToSP, IPreferenceOperator impl is null.");
        }
    }

    public synchronized static void clearDimType() {
        IPreferenceOperator preferenceOperator = ServiceLoaderUtil.getService(IPreferenceOperator.class, "preference-operator");
        if (preferenceOperator != null) {
            preferenceOperator.remove(DIM_TYPE_CACHE_KEY);
        } else {
            AppLogger.warn(TAG, "DimTypeUtils clearDimTypeFromSP, IPreferenceOperator impl is null.");
        }
    }
}
