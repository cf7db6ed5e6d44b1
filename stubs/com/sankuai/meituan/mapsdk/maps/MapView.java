// Stand-in for the in-house map SDK (outside code: a map engine and renderer, not rebuilt; state kept, nothing drawn).
// The map view (SurfaceView-based in the SDK): a plain FrameLayout that holds its map. The map loads (MTMap.load)
// on the main thread after onCreate. getMapAdapter() is the view itself (its map, map view and map type).
package com.sankuai.meituan.mapsdk.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.sankuai.meituan.mapsdk.api.MapViewOptions;
import com.sankuai.meituan.mapsdk.maps.interfaces.o;
import com.sankuai.meituan.mapsdk.maps.model.Platform;

public class MapView extends FrameLayout implements o {
    /** The app's context, for the asset lookups of the bitmap factory. */
    public static volatile Context appContext;

    private final MTMap map;
    private final Platform platform;
    private final MapViewOptions options;
    private int mapType;
    private String customMapStylePath;
    private boolean mapCustomEnable;
    private boolean created;
    private boolean resumed;
    private boolean destroyed;

    public MapView(Context context) {
        this(context, 0);
    }

    public MapView(Context context, int mapType) {
        this(context, mapType, Platform.NATIVE, null);
    }

    public MapView(Context context, int mapType, Platform platform, MapViewOptions options) {
        super(context);
        appContext = context.getApplicationContext();
        this.mapType = mapType;
        this.platform = platform;
        this.options = options;
        map = new MTMap(this);
    }

    public MTMap getMap() {
        return destroyed ? null : map;
    }

    public MapView getMapAdapter() {
        return this;
    }

    public o getMapView() {
        return this;
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public Platform getPlatform() {
        return platform;
    }

    public MapViewOptions getOptions() {
        return options;
    }

    public void onCreate(Bundle savedInstanceState) {
        if (!created) {
            created = true;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (!destroyed) {
                        map.load();
                    }
                }
            });
        }
    }

    public void onStart() {
    }

    public void onResume() {
        resumed = true;
    }

    public void onPause() {
        resumed = false;
    }

    public void onStop() {
    }

    public void onDestroy() {
        destroyed = true;
        map.clear();
    }

    public void onLowMemory() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public boolean isResumed() {
        return resumed;
    }

    @Override
    public void setCustomMapStylePath(String path) {
        customMapStylePath = path;
    }

    @Override
    public void setMapCustomEnable(boolean enable) {
        mapCustomEnable = enable;
    }

    public String getCustomMapStylePath() {
        return mapCustomEnable ? customMapStylePath : null;
    }
}
