// Stand-in for the in-house map SDK (outside code: a map engine and renderer, not rebuilt; state kept, nothing drawn).
// Makes bitmap descriptors from bitmaps and from the app's assets.
package com.sankuai.meituan.mapsdk.maps.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.sankuai.meituan.mapsdk.maps.MapView;

import java.io.InputStream;
import java.util.concurrent.atomic.AtomicInteger;

public final class BitmapDescriptorFactory {
    private static final AtomicInteger ids = new AtomicInteger();

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return bitmap == null ? null : new BitmapDescriptor("bitmap_" + ids.incrementAndGet(), bitmap);
    }

    /** An asset of the app; a missing or unreadable asset gives a 1x1 transparent bitmap. */
    public static BitmapDescriptor fromAsset(String path) {
        Bitmap bitmap = null;
        if (path != null && MapView.appContext != null) {
            try (InputStream in = MapView.appContext.getAssets().open(path)) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception ignored) {
                // no such asset
            }
        }
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        }
        return new BitmapDescriptor("asset_" + path, bitmap);
    }
}
