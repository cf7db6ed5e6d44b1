package com.meituan.android.grocery.gms.utils;

import java.io.File;

/** Folders of the app's business modules (compressed videos, AI camera pictures, doodles). */
public class FileUtils {

    /** Deletes the file or folder at path with everything under it. */
    public static void delete(String path) {
        deleteTree(new File(path));
    }

    /** Deletes the files under the folder at path and the folder itself; true when nothing is left. */
    public static boolean deleteFiles(String path) {
        File folder = new File(path);
        deleteTree(folder);
        return !folder.exists();
    }

    /** Makes the folder at path with its parents. */
    public static boolean createDirectory(String path) {
        File folder = new File(path);
        return folder.isDirectory() || folder.mkdirs();
    }

    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }
}
