// Stand-in for the map SDK's model type (outside code): a bitmap with its id.
package com.sankuai.meituan.mapsdk.maps.model;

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
