/*
 * Creates one map container for each JS MRNMapView: a texture container or a surface container,
 * per the flag given at construction. Each container gets the shared config, a creation time from
 * elapsedRealtime and a new MapState. Adding or removing a child goes through both the React view
 * group and the container's delegate, so marker children join and leave the map with their views.
 * Dropping the view destroys the map.
 */
package com.meituan.android.mrn.component.map.view.map;

import android.os.SystemClock;
import android.view.View;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.meituan.android.mrn.component.map.MapConfig;
import com.sankuai.meituan.mapsdk.maps.MapView;

/**
 * The view manager of the MRN map: a texture or surface map container (as the map package is configured) for each
 * JS map; its marker children join the container's map.
 */
public class MRNMapViewManager extends ViewGroupManager<MapView> {
    public static final String NAME = "MRNMapView";

    private final MapConfig config;
    private final boolean textureMap;

    public MRNMapViewManager(MapConfig config, boolean textureMap) {
        this.config = config;
        this.textureMap = textureMap;
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    protected MapView createViewInstance(ThemedReactContext reactContext) {
        long createTime = SystemClock.elapsedRealtime();
        if (textureMap) {
            return new TextureMapContainer(reactContext, 0, config, createTime, "mrn", new MapState(), NAME);
        }
        return new SurfaceMapContainer(reactContext, 0, config, createTime, "mrn", new MapState(), NAME);
    }

    @Override
    public void addView(MapView parent, View child, int index) {
        super.addView(parent, child, index);
        ((MapContainer) parent).getMapViewDelegate().addChild(child);
    }

    @Override
    public void removeViewAt(MapView parent, int index) {
        // The child is detached from the map before it leaves the view group, while getChildAt can
        // still find it.
        View child = parent.getChildAt(index);
        ((MapContainer) parent).getMapViewDelegate().removeChild(child);
        super.removeViewAt(parent, index);
    }

    @Override
    public void onDropViewInstance(MapView view) {
        // Pairs with the onCreate call made in McManager's constructor.
        view.onDestroy();
    }
}
