package com.meituan.android.cipstorage;

import android.os.StatFs;

import java.io.File;
import java.util.List;

/** File helpers of the storage tasks: walks, deletions that count their bytes, partition sizes. */
final class FileUtils {
    private FileUtils() {
    }

    static long getTotalBytes(StatFs statFs) {
        return statFs.getBlockCountLong() * statFs.getBlockSizeLong();
    }

    static long getAvailableBytes(StatFs statFs) {
        return statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong();
    }

    /** An absolute path, or one relative to the app's data folder; null before init. */
    static File resolveFile(String path) {
        if (path == null) {
            return null;
        }
        File file = new File(path);
        if (file.isAbsolute()) {
            return file;
        }
        if (StorageGlobals.appContext == null) {
            return null;
        }
        return new File(StorageGlobals.appContext.getFilesDir().getParentFile(), path);
    }

    /** Deletes a file or a folder tree; the bytes freed. */
    static long deleteFile(File file) {
        return deleteExcept(file, null);
    }

    /**
     * Deletes a file or a folder tree but the exempt paths (and the folders that hold them); the
     * bytes freed.
     */
    static long deleteExcept(File file, List<String> exempt) {
        if (exempt != null && exempt.contains(file.getPath())) {
            return 0L;
        }
        long freed = 0L;
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                freed += deleteExcept(child, exempt);
            }
            file.delete();
        } else {
            long size = file.length();
            if (file.delete()) {
                freed = size;
            }
        }
        return freed;
    }

    /**
     * Visits a tree depth first: preVisit on the way in, postVisit on the way out with the bytes
     * under the entry, its level (the root is 0) and its path below the root ("" for the root).
     */
    static long walk(File root, FileVisitor visitor) {
        return walk(root, visitor, 0, "");
    }

    private static long walk(File file, FileVisitor visitor, int level, String path) {
        visitor.preVisit(file);
        long size = 0L;
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                size += walk(child, visitor, level + 1,
                        path.isEmpty() ? child.getName() : path + File.separator + child.getName());
            }
        } else {
            size = file.length();
        }
        visitor.postVisit(file, size, level, path);
        return size;
    }

    abstract static class FileVisitor {
        abstract void preVisit(File file);

        abstract void postVisit(File file, long size, int level, String path);
    }
}
