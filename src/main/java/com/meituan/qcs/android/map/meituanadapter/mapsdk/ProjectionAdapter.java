/*
 * Wraps an SDK map projection and converts between screen points and the app's LatLng type,
 * turning each coordinate into the SDK type on the way in and back into the app's type on the way
 * out.
 */
package com.meituan.qcs.android.map.meituanadapter.mapsdk;

import android.graphics.Point;

import com.meituan.qcs.android.map.interfaces.Projection;
import com.meituan.qcs.android.map.interfaces.VisibleRegion;
import com.meituan.qcs.android.map.model.LatLng;

class ProjectionAdapter implements Projection {
    private com.sankuai.meituan.mapsdk.maps.model.Projection projection;


    public ProjectionAdapter(com.sankuai.meituan.mapsdk.maps.model.Projection projection) {
        this.projection = projection;
    }

    @Override
    public VisibleRegion getVisibleRegion() {
        // Each call builds a new VisibleRegionAdapter around the SDK's current visible region.
        return new VisibleRegionAdapter(projection.getVisibleRegion());
    }

    @Override
    public Point toScreenLocation(LatLng latLng) {
        return projection.toScreenLocation(MapTypeConverter.toSdkLatLng(latLng));
    }

    @Override
    public LatLng fromScreenLocation(Point point) {
        return MapTypeConverter.toQcsLatLng(projection.fromScreenLocation(point));
    }

    @Override
    public <T> T getNativeProjection() {
        // Unchecked cast chosen by the caller's T.
        return (T) projection;
    }
}
