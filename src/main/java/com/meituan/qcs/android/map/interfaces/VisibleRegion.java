package com.meituan.qcs.android.map.interfaces;

import com.meituan.qcs.android.map.model.LatLng;
import com.meituan.qcs.android.map.model.LatLngBounds;

/**
 * The visible part of the map: its corners and bounds.
 */
public interface VisibleRegion {
    LatLngBounds getLatLngBounds();

    LatLng getNearLeft();

    LatLng getNearRight();

    LatLng getFarLeft();

    LatLng getFarRight();

    <T> T getNativeVisibleRegion();
}
