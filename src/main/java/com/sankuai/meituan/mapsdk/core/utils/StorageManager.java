/*
 * Wraps one named CIPStorageCenter store in a lazily created, process-wide singleton that reads
 * and writes string values by key.
 */
package com.sankuai.meituan.mapsdk.core.utils;

import android.content.Context;
import android.support.annotation.NonNull;

import com.meituan.android.cipstorage.CIPStorageCenter;

public class StorageManager {

    public static final String HOST_KEY = "key_map_mtmap_sdk_host";

    private CIPStorageCenter storage;
    private static final String STORAGE_NAME = "map_mtmap_sdk";
    private static volatile StorageManager instance;

    private StorageManager(@NonNull Context context, String name){
        storage = CIPStorageCenter.instance(context.getApplicationContext(), name, 2);
    }

    /**
     * Double-checked locking on the volatile instance builds it once; only the first caller's
     * application context is used, and later contexts are ignored.
     */
    public static StorageManager getInstance(@NonNull Context context){
        if (instance == null){
            synchronized (StorageManager.class){
                if (instance == null){
                    instance = new StorageManager(context, STORAGE_NAME);
                }
            }
        }
        return instance;
    }

    /**
     *
     * @param tag key
     * @param value value
     */
    public void putString(String tag, String value){
        storage.setString(tag, value);
    }

    public String getString(String tag){
        // Absent keys read as an empty string rather than null.
        return storage.getString(tag, "");
    }
}
