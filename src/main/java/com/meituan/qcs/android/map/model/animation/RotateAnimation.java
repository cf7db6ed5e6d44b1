/*
 * Marker animation holding fixed start and end angles and a three-axis pivot. getType reports
 * ROTATE, so callers read these five getters; all values are stored exactly as passed.
 */
package com.meituan.qcs.android.map.model.animation;

/**
 * Turns a marker from one angle to another around a pivot.
 */
public class RotateAnimation extends Animation {
    private final float fromDegree;
    private final float toDegree;
    private final float pivotX;
    private final float pivotY;
    private final float pivotZ;

    /**
     * The arguments run from-angle, to-angle, then pivot x, y and z, and none of them is checked.
     */
    public RotateAnimation(float fromDegree, float toDegree, float pivotX, float pivotY, float pivotZ) {
        this.fromDegree = fromDegree;
        this.toDegree = toDegree;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
        this.pivotZ = pivotZ;
    }

    @Override
    public AnimationType getType() {
        return AnimationType.ROTATE;
    }

    public float getFromDegree() {
        return fromDegree;
    }

    public float getToDegree() {
        return toDegree;
    }

    public float getPivotX() {
        return pivotX;
    }

    public float getPivotY() {
        return pivotY;
    }

    public float getPivotZ() {
        return pivotZ;
    }
}
