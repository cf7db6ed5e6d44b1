package com.meituan.android.mrn.component.map.utils;

import android.graphics.Bitmap;

/**
 * Bitmaps of the map views.
 */
public final class BitmapUtils {
    private static Bitmap defaultBitmap;

    private BitmapUtils() {
    }

    /** The marker icon shown until a marker's own icon has a size: a plain blue square. */
    public static synchronized Bitmap getDefaultBitmap() {
        if (defaultBitmap == null) {
            defaultBitmap = Bitmap.createBitmap(24, 24, Bitmap.Config.ARGB_8888);
            defaultBitmap.eraseColor(0xff1e88e5);
        }
        return defaultBitmap;
    }
}
