/*
 * Marker animation carrying a fixed start and end alpha. getType reports ALPHA, so code holding a
 * plain Animation knows to read getFromAlpha and getToAlpha.
 */
package com.meituan.qcs.android.map.model.animation;

/**
 * Fades a marker from one alpha to another.
 */
public class AlphaAnimation extends Animation {
    private final float fromAlpha;
    private final float toAlpha;

    public AlphaAnimation(float fromAlpha, float toAlpha) {
        this.fromAlpha = fromAlpha;
        this.toAlpha = toAlpha;
    }

    @Override
    public AnimationType getType() {
        return AnimationType.ALPHA;
    }

    public float getFromAlpha() {
        return fromAlpha;
    }

    public float getToAlpha() {
        return toAlpha;
    }
}
