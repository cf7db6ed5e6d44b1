/*
 * Wraps the SDK's visible map region and returns its bounds and its four corner points, each
 * converted by MapTypeConverter into the app's LatLng or LatLngBounds type on every call.
 */
package com.meituan.qcs.android.map.meituanadapter.mapsdk;

import com.meituan.qcs.android.map.interfaces.VisibleRegion;
import com.meituan.qcs.android.map.model.LatLng;
import com.meituan.qcs.android.map.model.LatLngBounds;

class VisibleRegionAdapter implements VisibleRegion {

    /**
     * Public and not final, so code in this class's package can replace the wrapped region after
     * construction.
     */
    public com.sankuai.meituan.mapsdk.maps.model.VisibleRegion region;

    public VisibleRegionAdapter(com.sankuai.meituan.mapsdk.maps.model.VisibleRegion region) {
        this.region = region;
    }

    @Override
    public LatLngBounds getLatLngBounds() {
        return MapTypeConverter.toQcsLatLngBounds(region.getLatLngBounds());
    }

    @Override
    public LatLng getNearLeft() {
        return MapTypeConverter.toQcsLatLng(region.getNearLeft());
    }

    @Override
    public LatLng getNearRight() {
        return MapTypeConverter.toQcsLatLng(region.getNearRight());
    }

    @Override
    public LatLng getFarLeft() {
        return MapTypeConverter.toQcsLatLng(region.getFarLeft());
    }

    @Override
    public LatLng getFarRight() {
        return MapTypeConverter.toQcsLatLng(region.getFarRight());
    }

    @Override
    public <T> T getNativeVisibleRegion() {
        // Unchecked cast to the caller's T.
        return (T) region;
    }
}
