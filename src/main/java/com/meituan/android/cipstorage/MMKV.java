package com.meituan.android.cipstorage;

/**
 * The key-value backend of the channels. Here the channels are SharedPreferences files
 * ({@link CIPStorageCenter}), ready as soon as the app context is known.
 */
final class MMKV {
    private MMKV() {
    }

    /** Whether the backend is ready. */
    static boolean a() {
        return StorageGlobals.appContext != null;
    }
}
