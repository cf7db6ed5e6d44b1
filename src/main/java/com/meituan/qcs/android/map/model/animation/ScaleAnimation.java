/*
 * Marker animation with separate start and end scale factors for x and y. getType reports SCALE,
 * so callers read its four getters.
 */
package com.meituan.qcs.android.map.model.animation;

/**
 * Scales a marker.
 */
public class ScaleAnimation extends Animation {
    private final float fromX;
    private final float toX;
    private final float fromY;
    private final float toY;

    /**
     * The order is fromX, toX, fromY, toY, not the x pair followed by the y pair of the start.
     */
    public ScaleAnimation(float fromX, float toX, float fromY, float toY) {
        this.fromX = fromX;
        this.toX = toX;
        this.fromY = fromY;
        this.toY = toY;
    }

    @Override
    public AnimationType getType() {
        return AnimationType.SCALE;
    }

    public float getFromX() {
        return fromX;
    }

    public float getToX() {
        return toX;
    }

    public float getFromY() {
        return fromY;
    }

    public float getToY() {
        return toY;
    }
}
