package com.meituan.qcs.android.map.model.animation;

import java.util.ArrayList;
import java.util.List;

/**
 * Animations that run together. Flag bit 1: the children take the set's interpolator; bit 2: the set's duration
 * counts (else the longest child's).
 */
public class AnimationSet extends Animation {
    private final boolean shareInterpolator;
    private final List<Animation> animations = new ArrayList<>();
    private int flag;

    public AnimationSet(boolean shareInterpolator) {
        this.shareInterpolator = shareInterpolator;
        if (shareInterpolator) {
            flag |= 1;
        }
    }

    @Override
    public AnimationType getType() {
        return AnimationType.SET;
    }

    public void addAnimation(Animation animation) {
        animations.add(animation);
    }

    @Override
    public void setDuration(long duration) {
        super.setDuration(duration);
        flag |= 2;
    }

    public boolean getShareInterpolator() {
        return shareInterpolator;
    }

    public int getFlag() {
        return flag;
    }

    public List<Animation> getAllAnimations() {
        return animations;
    }
}
