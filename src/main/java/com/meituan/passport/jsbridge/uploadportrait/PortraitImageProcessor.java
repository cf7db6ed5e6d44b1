/*
 * Rewrites an image file in place so its pixels follow its EXIF orientation, downsampled toward
 * the target size. compressAndSave turns a content Uri into a file path through
 * resolveContentPath, reads orientation and size from EXIF, decodes with a sample size, rotates
 * through rotateBitmap and writes the result as PNG over the same path. Files needing no rotation,
 * or whose decode or rotation fails, stay untouched; errors go to ExceptionUtils rather than
 * propagating.
 */
package com.meituan.passport.jsbridge.uploadportrait;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.meituan.android.privacy.interfaces.Privacy;
import com.meituan.android.privacy.interfaces.ContentResolverProxy;
import com.meituan.passport.utils.ExceptionUtils;

import java.io.FileOutputStream;
import java.io.IOException;

public class PortraitImageProcessor {

    public static void compressAndSave(Context context, Uri uri, int targetWidth, int targetHeight,
                                       final String cid) {
        if (uri == null) {
            return;
        }
        // Other schemes, such as file Uris, use the Uri path directly.
        String path = uri.getPath();
        if ("content".equals(uri.getScheme())) {
            path = resolveContentPath(context, uri, cid);
        }
        if (TextUtils.isEmpty(path)) {
            return;
        }
        Bitmap rotatedBitmap = null;
        try {
            ExifInterface exif = new ExifInterface(path);
            int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            int width = exif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0);
            int height = exif.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0);

            BitmapFactory.Options factoryOptions = new BitmapFactory.Options();
            // Keeps the decode about five times the target: a 4000x3000 EXIF size and 200x200
            // target give min(4000/1000, 3000/1000) = 3; for 90 or 270 degrees width and height
            // swap roles. A zero target throws ArithmeticException, caught below.
            if (ori == ExifInterface.ORIENTATION_ROTATE_90 || ori == ExifInterface.ORIENTATION_ROTATE_270) {
                factoryOptions.inSampleSize = Math.min(height / (targetWidth * 5), width / (targetHeight * 5));
            } else {
                factoryOptions.inSampleSize = Math.min(width / (targetWidth * 5), height / (targetHeight * 5));
            }
            // Missing EXIF sizes give 0, clamped here to 1 (full size); BitmapFactory rounds other
            // values down to a power of two, so 3 decodes at half size.
            factoryOptions.inSampleSize = Math.max(factoryOptions.inSampleSize, 1);
            Bitmap sampleBitmap = BitmapFactory.decodeFile(path, factoryOptions);
            switch (ori) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotatedBitmap = rotateBitmap(sampleBitmap, 90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotatedBitmap = rotateBitmap(sampleBitmap, 180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotatedBitmap = rotateBitmap(sampleBitmap, 270);
                    break;
                default:
                    break;
            }
            // The sample is freed in every case, so normal orientation writes nothing; a null
            // decode throws here and lands in the catch.
            sampleBitmap.recycle();
        } catch (Throwable e) {
            ExceptionUtils.handleException(e);
        }

        if (rotatedBitmap != null) {
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(path);
                rotatedBitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
                rotatedBitmap.recycle();
            } catch (Exception e) {
                ExceptionUtils.handleException(e);
            } finally {
                try {
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException ioe) {
                    ExceptionUtils.handleException(ioe);
                }
            }
        }
    }

    /**
     * Returns a new rotated bitmap, or null when memory runs out, which makes compressAndSave skip
     * writing.
     */
    private static Bitmap rotateBitmap(Bitmap origin, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        Bitmap rotatedBitmap = null;
        try {
            rotatedBitmap = Bitmap.createBitmap(origin, 0, 0, origin.getWidth(), origin.getHeight(), matrix, true);
        } catch (OutOfMemoryError ignore) {
        }
        return rotatedBitmap;
    }

    /**
     * Reads the DATA column through the ContentResolverProxy built for cid; a null proxy, empty
     * cursor or any exception yields null, so compressAndSave returns early.
     */
    private static String resolveContentPath(Context context, Uri uri, @NonNull final String cid) {
        Cursor cursor = null;
        try {
            ContentResolverProxy contentResolverProxy = Privacy.createContentResolver(context, cid);
            if (contentResolverProxy == null) {
                return null;
            }
            cursor = contentResolverProxy.query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } catch (Exception err) {
            ExceptionUtils.handleException(err);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
