// Stand-in for the in-house map SDK (outside code: a map engine and renderer, not rebuilt; state kept, nothing drawn).
// The scale animation (the marker keeps no scale).
package com.sankuai.meituan.mapsdk.maps.model.animation;

import com.sankuai.meituan.mapsdk.maps.model.Marker;

public class e_2 extends Animation {
    public e_2(float fromX, float toX, float fromY, float toY) {
    }

    @Override
    protected void end(Marker marker) {
    }
}
