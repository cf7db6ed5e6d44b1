package com.meituan.qcs.android.map.interfaces;

import android.graphics.Point;

import com.meituan.qcs.android.map.model.LatLng;

/**
 * Screen points and positions for the map's current camera.
 */
public interface Projection {
    VisibleRegion getVisibleRegion();

    Point toScreenLocation(LatLng latLng);

    LatLng fromScreenLocation(Point point);

    <T> T getNativeProjection();
}
