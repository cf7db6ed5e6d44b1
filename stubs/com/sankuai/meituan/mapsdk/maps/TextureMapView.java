// Stand-in for the in-house map SDK (outside code: a map engine and renderer, not rebuilt; state kept, nothing drawn).
// The TextureView-based map view; here the same plain view as MapView.
package com.sankuai.meituan.mapsdk.maps;

import android.content.Context;

import com.sankuai.meituan.mapsdk.api.MapViewOptions;
import com.sankuai.meituan.mapsdk.maps.model.Platform;

public class TextureMapView extends MapView {
    public TextureMapView(Context context, int mapType) {
        super(context, mapType);
    }

    public TextureMapView(Context context, int mapType, Platform platform, MapViewOptions options) {
        super(context, mapType, platform, options);
    }
}
