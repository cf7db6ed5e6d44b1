/*
 * Builds SDK map views for the app's map layer. Each create method makes either a regular or a
 * texture-based SDK view for the stored map type and pairs it with a wrapper that implements the
 * app's MapView. The first element of each Pair is the Android view for the layout; the second
 * wraps that same view for lifecycle calls and map access.
 */
package com.meituan.qcs.android.map.meituanadapter.mapsdk;

import android.content.Context;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;

import com.meituan.qcs.android.map.interfaces.MapView;
import com.meituan.qcs.android.map.interfaces.MapViewAdapter;
import com.sankuai.meituan.mapsdk.maps.TextureMapView;

@Keep
class MeituanMapAdapter implements MapViewAdapter {

    /**
     * Passed both to the SDK view's constructor and to setMapType for every view this factory
     * creates.
     */
    private final int mMapType;

    MeituanMapAdapter(int mapType){
        mMapType = mapType;
    }
    @Override
    public Pair<? extends View, MapView> createInnerMapView(Context context, AttributeSet attrs, int flags) {
        com.sankuai.meituan.mapsdk.maps.MapView mapView = new com.sankuai.meituan.mapsdk.maps.MapView(context, mMapType);
        mapView.setMapType(mMapType);
        MeituanMapViewImpl mapViewImpl = new MeituanMapViewImpl(mapView);
        return new Pair<com.sankuai.meituan.mapsdk.maps.MapView, MapView>(mapView, mapViewImpl);
    }

    @Override
    public Pair<? extends View, MapView> createInnerTextureMapView(Context context, @Nullable AttributeSet attrs, int flags) {
        TextureMapView mapView = new TextureMapView(context, mMapType);
        mapView.setMapType(mMapType);
        MeituanTextureMapViewImpl mapViewImpl = new MeituanTextureMapViewImpl(mapView);
        return new Pair<TextureMapView, MapView>(mapView, mapViewImpl);
    }


}
