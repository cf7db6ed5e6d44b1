/*
 * Deletes files and folders under a directory, with filters on path substrings. Each public method
 * lists the directory's top-level entries and passes each one to deleteFileMatching or
 * deleteFileExcept. The filter is checked only at that top level. Once an entry is chosen, its
 * contents are removed recursively with a null filter, and then the entry itself is removed.
 * Matching tests the full path string, not just the file name, so a substring that occurs in the
 * directory path itself matches every entry.
 */
package com.meituan.logistics.das.db.realm;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;

class RealmFileUtils {
    private static final String TAG = "FileUtils";

    /**
     * Delete files in dir whose path contains matchFile
     * (all files when matchFile is null or empty)
     */
    public static void deleteMatchingFiles(String dir, String matchFile) {
        File root = new File(dir);
        if (!root.exists() || !root.isDirectory()) {
            return;
        }
        File[] files = root.listFiles();
        if (files == null || files.length == 0) {
            return;
        }
        for (File file : files) {
            deleteFileMatching(file, matchFile);
        }
    }

    /**
     * Delete files in dir whose path doesn't contain keepFile
     */
    public static void deleteFilesExcept(String dir, String keepFile) {
        File root = new File(dir);
        if (!root.exists() || !root.isDirectory()) {
            return;
        }
        File[] files = root.listFiles();
        if (files == null || files.length == 0) {
            return;
        }
        for (File file : files) {
            // Wraps the single keepFile in an array, so deleteFileExcept serves both the
            // single-name and multi-name cases.
            deleteFileExcept(file, new String[]{keepFile});
        }
    }

    public static void deleteFilesExceptAny(String dir, String[] matchFiles) {
        File root = new File(dir);
        if (!root.exists() || !root.isDirectory()) {
            return;
        }
        File[] files = root.listFiles();
        if (files == null || files.length == 0) {
            return;
        }
        for (File file : files) {
            deleteFileExcept(file, matchFiles);
        }
    }

    private static void deleteFileMatching(File file, String matchFile) {
        Log.d(TAG, "deleteFile file:" + (file == null ? "null" : file.getPath()) + ", matchName:" + (matchFile == null ? "null" : matchFile));
        if (file == null || !file.exists()) {
            return;
        }
        // A null or empty matchFile selects every entry. With "orders", ".../das_db/orders.realm"
        // is deleted and ".../das_db/users.realm" is left.
        if (matchFile != null && !TextUtils.isEmpty(matchFile) && !file.getPath().contains(matchFile)) {
            // path doesn't contain matchFile
            return;
        }
        // Children are deleted first because File.delete fails on a non-empty directory.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files == null || files.length == 0) {
                // delete empty directory
                deleteFile(file);
                return;
            }
            for (int i = 0; i < files.length; i++) {
                // A null filter deletes everything below an entry that has already been chosen.
                deleteFileMatching(files[i], null);
            }
        }
        deleteFile(file);
    }

    private static void deleteFileExcept(File file, String[] matchFiles) {
        Log.d(TAG, "deleteFileExcept file:" + (file == null ? "null" : file.getPath()) + ", matchNames:" + (matchFiles == null ? "null" : matchFiles));
        if (file == null || file.getPath() == null || !file.exists()) {
            return;
        }
        boolean excludeFile = false;
        // A null or empty array keeps nothing, and empty strings inside the array are ignored, so
        // such input deletes every entry.
        if (matchFiles != null && matchFiles.length != 0) {
            for (String matchName : matchFiles) {
                if (!TextUtils.isEmpty(matchName) && file.getPath().contains(matchName)) {
                    excludeFile = true;
                    break;
                }
            }
        }
        if (excludeFile) {
            // match matchFiles
            return;
        }
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files == null || files.length == 0) {
                // delete empty directory
                deleteFile(file);
                return;
            }
            for (File f : files) {
                // Nothing inside a directory being deleted is kept, even if its path contains a
                // keep name.
                deleteFileExcept(f, null);
            }
        }
        deleteFile(file);
    }

    private static void deleteFile(File file) {
        if (file == null) {
            return;
        }
        // A failed delete is silent and only success is logged; a directory whose children could
        // not be removed therefore stays.
        if (file.delete()) {
            Log.d(TAG, "deleteFileInner:" + file.getPath());
        }
    }
}
