/*
 * Decodes image files with a sample size and rescales bitmaps to a target height.
 */
package com.meituan.android.grocery.gms.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

public class BitmapUtil {

    /**
     * 解码文件，设置压缩系数
     *
     * @param pathName   文件路径
     * @param sampleSize 压缩系数
     */
    public static Bitmap decodeSampledFile(String pathName, int sampleSize) {
        if (TextUtils.isEmpty(pathName)) {
            return null;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        // BitmapFactory treats values below 1 as 1 and returns null for a file it cannot decode.
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(pathName, options);
    }

    public static Bitmap scaleToHeight(Bitmap bitmap, int expectedHeight) {
        if (bitmap == null) {
            return null;
        }

        // E.g. a 400x800 bitmap with expectedHeight 400 gives ratio 2 and a 200x400 result; ratio
        // is kept at 1 or more, so a shorter bitmap keeps its width while its height still becomes
        // expectedHeight.
        float ratio = bitmap.getHeight() * 1.0f / expectedHeight;
        if (ratio < 1.0f) {
            ratio = 1.0f;
        }
        int toWidth = (int) (bitmap.getWidth() / ratio);
        return Bitmap.createScaledBitmap(bitmap, toWidth, expectedHeight, true);
    }
}
