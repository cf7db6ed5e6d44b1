package com.meituan.qcs.android.map.factory;

import android.content.Context;
import android.graphics.Bitmap;

import com.meituan.qcs.android.map.interfaces.BitmapDescriptor;

/**
 * Makes the qcs icons.
 */
public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    /** An icon of a bitmap (it has no map SDK descriptor of its own: that one is the bitmap). */
    public static BitmapDescriptor fromBitmap(final Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        return new BitmapDescriptor() {
            @Override
            public Bitmap getBitmap(Context context) {
                return bitmap;
            }

            @SuppressWarnings("unchecked")
            @Override
            public <T> T getNativeDescriptor() {
                return (T) bitmap;
            }
        };
    }
}
