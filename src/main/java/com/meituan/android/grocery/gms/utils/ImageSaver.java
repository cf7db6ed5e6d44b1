/*
 * Writes a Bitmap as a full-quality JPEG into a folder, creating the folder first, and reports
 * success as a boolean.
 */
package com.meituan.android.grocery.gms.utils;

import android.graphics.Bitmap;

import com.meituan.grocery.logistics.base.log.AppLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Saves a photo as a JPEG file, making its folder when needed.
 */
public class ImageSaver {
    private static final String TAG = "ImageSaver";

    public static boolean saveImage(Bitmap bitmap, String directory, String fileName) {
        File dir = new File(directory);
        // An existing folder is used as is; a path that is neither a folder nor creatable returns
        // false.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            AppLogger.info(TAG, "cannot create " + directory);
            return false;
        }
        try (OutputStream out = new FileOutputStream(new File(dir, fileName))) {
            // Returns compress's own result. The stream is closed by try-with-resources, and an
            // IOException from writing or closing also yields false.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            AppLogger.info(TAG, "save failed: " + e);
            return false;
        }
    }
}
