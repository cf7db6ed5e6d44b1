// Stand-in for the in-house map SDK (outside code: a map engine and renderer, not rebuilt; state kept, nothing drawn).
// The alpha animation (the marker keeps no alpha).
package com.sankuai.meituan.mapsdk.maps.model.animation;

import com.sankuai.meituan.mapsdk.maps.model.Marker;

public class a_2 extends Animation {
    public final float fromAlpha;
    public final float toAlpha;

    public a_2(float fromAlpha, float toAlpha) {
        this.fromAlpha = fromAlpha;
        this.toAlpha = toAlpha;
    }

    @Override
    protected void end(Marker marker) {
    }
}
