package com.meituan.android.cipstorage;

/**
 * A folder the storage library keeps in bounds: STORAGE is files/cips, CACHE is cache/cips (see
 * {@link PathUtils#getScopeDir}).
 */
enum StorageScope {
    STORAGE, CACHE;

    /** The limit a scope is trimmed to, in bytes, and the policy that weighs its entries. */
    static class ScopeState {
        long limit;
        CleanPolicy policy;
    }
}
