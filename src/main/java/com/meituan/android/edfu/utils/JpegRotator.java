/*
 * Decodes JPEG bytes to a Bitmap, draws it rotated with filtering, and re-encodes the result as
 * JPEG at quality 75, recycling both bitmaps along the way.
 */
package com.meituan.android.edfu.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.ByteArrayOutputStream;

/**
 * JPEG 图片旋转工具类
 * 负责 Bitmap 旋转操作
 */
public class JpegRotator {
    /**
     * Rotate the JPEG data 90 degrees clockwise
     * @param jpgData The original JPEG data
     * @return The rotated JPEG data (90 degrees clockwise)
     */
    public static byte[] rotateJpeg(byte[] jpgData) {
        Bitmap bitmap = null;
        // An empty array skips decoding. Like a failed decode, it leaves rotatedBitmap null, so
        // compress throws inside the try below and the method returns null.
        if (jpgData.length != 0) {
            try {
                bitmap = BitmapFactory.decodeByteArray(jpgData, 0, jpgData.length);
            } catch (Exception e) {
                bitmap = null;
            }
        }

        Matrix matrix = new Matrix();
        matrix.postRotate(90);

        Bitmap rotatedBitmap = null;
        if (bitmap != null) {
            // 旋转 90 度（顺时针）
            rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        
        // The source is recycled only after a rotated copy exists, since createBitmap has finished
        // drawing from it by then.
        if (rotatedBitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }

        byte[] rotatedJpgData = null;
        try {
            // 压缩为 JPEG
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 75, baos);
            rotatedJpgData = baos.toByteArray();
        } catch (Exception e) {
            // ignore
        }

        if (rotatedBitmap != null && !rotatedBitmap.isRecycled()) {
            rotatedBitmap.recycle();
        }
        
        return rotatedJpgData;
    }
}
