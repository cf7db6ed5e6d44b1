// Stand-in for the in-house map SDK (outside code: a map engine and renderer, not rebuilt; state kept, nothing drawn).
// The translate animation: the marker ends at the target.
package com.sankuai.meituan.mapsdk.maps.model.animation;

import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.Marker;

public class f_2 extends Animation {
    public final LatLng target;

    public f_2(LatLng target) {
        this.target = target;
    }

    @Override
    protected void end(Marker marker) {
        if (target != null) {
            marker.setPosition(target);
        }
    }
}
