package com.meituan.android.cipstorage;

/** Drops what the library measured (folder sizes), e.g. after deletions or when the owner changes. */
final class CacheResetter {
    private CacheResetter() {
    }

    static void reset() {
        PathUtils.clearSizes();
    }
}
