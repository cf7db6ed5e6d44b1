package com.meituan.qcs.android.map.interfaces;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;

/**
 * A map SDK's view maker: the Android view to lay out and the qcs map view over it.
 */
public interface MapViewAdapter {
    Pair<? extends View, MapView> createInnerMapView(Context context, AttributeSet attrs, int flags);

    Pair<? extends View, MapView> createInnerTextureMapView(Context context, AttributeSet attrs, int flags);
}
