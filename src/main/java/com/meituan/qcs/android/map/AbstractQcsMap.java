package com.meituan.qcs.android.map;

import android.content.Context;

import com.meituan.qcs.android.map.interfaces.QcsMap;

/**
 * The base of the map SDK adapters' maps: the map view and context it belongs to, and whether several info windows
 * may show at once.
 */
public abstract class AbstractQcsMap implements QcsMap {
    protected AbstractMapView mMapView;
    protected Context mContext;
    protected boolean mIsMultiInfoWindowEnabled;

    protected AbstractQcsMap(AbstractMapView mapView, Context context) {
        mMapView = mapView;
        mContext = context;
    }

    /** The base keeps no elements of its own; the adapter clears its SDK map. */
    @Override
    public void clear() {
    }
}
