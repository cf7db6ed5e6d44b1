package com.meituan.qcs.android.map.interfaces;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * An icon: its bitmap, and the map SDK's own descriptor when it has one.
 */
public interface BitmapDescriptor {
    Bitmap getBitmap(Context context);

    <T> T getNativeDescriptor();
}
