// Stand-in for the in-house map SDK (outside code: a map engine and renderer, not rebuilt; state kept, nothing drawn).
// The rotate animation: the marker ends at the target angle.
package com.sankuai.meituan.mapsdk.maps.model.animation;

import com.sankuai.meituan.mapsdk.maps.model.Marker;

public class d_2 extends Animation {
    public final float fromDegree;
    public final float toDegree;

    public d_2(float fromDegree, float toDegree, float pivotX, float pivotY, float pivotZ) {
        this.fromDegree = fromDegree;
        this.toDegree = toDegree;
    }

    @Override
    protected void end(Marker marker) {
        marker.setRotateAngle(toDegree);
    }
}
