// Stand-in for the MetricX SDK's storage helper (outside code).
package com.meituan.android.common.metricx.utils;

import android.content.Context;

import com.meituan.android.cipstorage.CIPStorageCenter;

public class StorageUtils {
    /** Empties the storage channel. */
    public static void clearStorage(CIPStorageCenter storage, Context context, String channel) {
        if (storage != null) {
            storage.removeChannelObject();
        }
    }
}
