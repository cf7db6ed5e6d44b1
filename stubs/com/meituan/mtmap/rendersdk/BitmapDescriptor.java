// Stand-in for the map render SDK's model type (outside code, native renderer).
package com.meituan.mtmap.rendersdk;

import android.graphics.Bitmap;

public class BitmapDescriptor {
    private final String id;
    private final Bitmap bitmap;

    public BitmapDescriptor(String id, Bitmap bitmap) {
        this.id = id;
        this.bitmap = bitmap;
    }

    public String getId() {
        return id;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
