/*
 * A heat map that exposes its points and radius; the default getOriginalObj returns
 * getNativeOverlay, the map SDK's own object.
 */
package com.meituan.qcs.android.map.interfaces;

import com.meituan.qcs.android.map.model.LatLng;

import java.util.List;

/**
 * A heat map on the map.
 */
public interface HeatOverlay extends Overlay {
    void removeFromMap();

    List<LatLng> getPoints();

    int getRadius();

    <T> T getNativeOverlay();

    @Override
    default Object getOriginalObj() {
        return getNativeOverlay();
    }
}
