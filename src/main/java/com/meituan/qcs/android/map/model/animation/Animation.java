/*
 * Base of every marker animation. Each subclass fixes getType and adds its own final values.
 * Duration, interpolator and listener are kept here and can be changed after construction.
 */
package com.meituan.qcs.android.map.model.animation;

import android.view.animation.Interpolator;

/**
 * A qcs marker animation: its kind, duration, interpolator and listener.
 */
public abstract class Animation {
    public enum AnimationType {
        SET, ALPHA, ROTATE, SCALE, TRANSLATE, EMERGE
    }

    /**
     * Its methods are called at the start and the end of the animation.
     */
    public interface AnimationListener {
        void onAnimationStart();

        void onAnimationEnd();
    }

    /**
     * Duration starts at 0, and the interpolator and listener start null, until they are set.
     */
    private long duration;
    private Interpolator interpolator;
    private AnimationListener animationListener;

    public abstract AnimationType getType();

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public Interpolator getInterpolator() {
        return interpolator;
    }

    public void setAnimationListener(AnimationListener listener) {
        animationListener = listener;
    }

    public AnimationListener getAnimationListener() {
        return animationListener;
    }
}
