// Stand-in for the in-house map SDK (outside code: a map engine and renderer, not rebuilt; state kept, nothing drawn).
// The emerge animation: the marker grows out of a start point and ends where it is.
package com.sankuai.meituan.mapsdk.maps.model.animation;

import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.Marker;

public class c_2 extends Animation {
    public final LatLng startPoint;

    public c_2(LatLng startPoint) {
        this.startPoint = startPoint;
    }

    @Override
    protected void end(Marker marker) {
    }
}
