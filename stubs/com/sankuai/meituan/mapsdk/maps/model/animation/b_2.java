// Stand-in for the in-house map SDK (outside code: a map engine and renderer, not rebuilt; state kept, nothing drawn).
// The animation set: its children end together.
package com.sankuai.meituan.mapsdk.maps.model.animation;

import com.sankuai.meituan.mapsdk.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

public class b_2 extends Animation {
    public final boolean shareInterpolator;
    private final List<Animation> children = new ArrayList<>();

    public b_2(boolean shareInterpolator) {
        this.shareInterpolator = shareInterpolator;
    }

    public void a(Animation child) {
        children.add(child);
    }

    @Override
    protected void end(Marker marker) {
        for (Animation child : children) {
            child.applyTo(marker);
        }
    }
}
