/*
 * Resolves the library's two folders from the context captured by init and measures sizes
 * recursively, memoizing every measured path until clearSizes empties the map.
 */
package com.meituan.android.cipstorage;

import android.content.Context;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The library's folders and the sizes measured in them (kept until {@link CacheResetter#reset}). */
final class PathUtils {
    private static final Map<String, Long> SIZES = new ConcurrentHashMap<>();
    private static volatile File filesDir;
    private static volatile File cacheDir;

    private PathUtils() {
    }

    static void init(Context context) {
        filesDir = context.getFilesDir();
        cacheDir = context.getCacheDir();
    }

    static String getScopeDir(StorageScope scope) {
        // Before init both folders are null, and new File(null, "cips") yields the relative path
        // "cips".
        File base = scope == StorageScope.CACHE ? cacheDir : filesDir;
        return new File(base, "cips").getPath();
    }

    /** Bytes of a file, or of everything under a folder. */
    static long sizeOf(File file) {
        // A cached size is returned even if the files changed since, until clearSizes runs.
        Long known = SIZES.get(file.getPath());
        if (known != null) {
            return known;
        }
        long size = 0L;
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        } else if (file.isFile()) {
            size = file.length();
        }
        // Each child is cached too, and a path that does not exist is cached as 0.
        SIZES.put(file.getPath(), size);
        return size;
    }

    static void clearSizes() {
        SIZES.clear();
    }
}
