/*
 * Marker animation that holds the point a marker grows out of. getType reports EMERGE so callers
 * know to read getStartPoint.
 */
package com.meituan.qcs.android.map.model.animation;

import com.meituan.qcs.android.map.model.LatLng;

/**
 * Lets a marker grow out of a start point.
 */
public class EmergeAnimation extends Animation {
    private final LatLng startPoint;

    public EmergeAnimation(LatLng startPoint) {
        this.startPoint = startPoint;
    }

    @Override
    public AnimationType getType() {
        return AnimationType.EMERGE;
    }

    public LatLng getStartPoint() {
        return startPoint;
    }
}
