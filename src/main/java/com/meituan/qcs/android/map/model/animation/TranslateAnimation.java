/*
 * Marker animation that holds only a target position. getType reports TRANSLATE so callers read
 * getTarget.
 */
package com.meituan.qcs.android.map.model.animation;

import com.meituan.qcs.android.map.model.LatLng;

/**
 * Moves a marker to a target position.
 */
public class TranslateAnimation extends Animation {
    private final LatLng target;

    public TranslateAnimation(LatLng target) {
        this.target = target;
    }

    @Override
    public AnimationType getType() {
        return AnimationType.TRANSLATE;
    }

    public LatLng getTarget() {
        return target;
    }
}
