/*
 * Wraps an SDK bitmap descriptor behind the app's BitmapDescriptor interface, giving either its
 * bitmap or the raw SDK object.
 */
package com.meituan.qcs.android.map.meituanadapter.mapsdk;

import android.content.Context;
import android.graphics.Bitmap;

import com.meituan.qcs.android.map.interfaces.BitmapDescriptor;

class BitmapDescriptorAdapter implements BitmapDescriptor {

    private com.sankuai.meituan.mapsdk.maps.model.BitmapDescriptor descriptor;

    BitmapDescriptorAdapter(com.sankuai.meituan.mapsdk.maps.model.BitmapDescriptor descriptor) {
        this.descriptor = descriptor;
    }


    @Override
    public Bitmap getBitmap(Context context) {
        // The context argument is ignored; a null wrapped descriptor yields null instead of
        // throwing.
        return descriptor != null ? descriptor.getBitmap() : null;
    }

    /**
     * @return 图标在 MeituanMap 中的类型，一般是{@link com.sankuai.meituan.mapsdk.maps.model.BitmapDescriptor}
     */
    @SuppressWarnings("unchecked")
    @Override
    public <T> T getNativeDescriptor() {
        // Unchecked cast: a mismatched type parameter surfaces as a ClassCastException at the
        // caller.
        return (T) descriptor;
    }
}
