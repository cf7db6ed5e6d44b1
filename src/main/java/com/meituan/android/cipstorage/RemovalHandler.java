package com.meituan.android.cipstorage;

/** Told when a storage root has been removed. */
public interface RemovalHandler {
    void onRemoved(String root);
}
