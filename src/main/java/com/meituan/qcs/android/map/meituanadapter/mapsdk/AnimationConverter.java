/*
 * Translates the app's own animation model into the map SDK's animation objects so that markers
 * can run them. convert picks one builder by the animation's type. The alpha, rotate, scale,
 * translate and emerge builders construct the SDK object from that kind's own parameters and then
 * share copyAttributes for duration, interpolator and listener. convertSet instead calls convert
 * recursively for each child and sets its own attributes inline. A null input or a type outside
 * the six handled cases gives a null result, and a child that converts to null is left out of its
 * set.
 */
package com.meituan.qcs.android.map.meituanadapter.mapsdk;

import com.meituan.qcs.android.map.model.animation.AlphaAnimation;
import com.meituan.qcs.android.map.model.animation.AnimationSet;
import com.meituan.qcs.android.map.model.animation.EmergeAnimation;
import com.meituan.qcs.android.map.model.animation.RotateAnimation;
import com.meituan.qcs.android.map.model.animation.ScaleAnimation;
import com.meituan.qcs.android.map.model.animation.TranslateAnimation;
import com.sankuai.meituan.mapsdk.maps.model.animation.Animation;

import java.util.List;

final class AnimationConverter {
    private AnimationConverter() {
    }

    /**
     * 转换动画类型
     *
     * @param animation 原始动画信息
     */
    static com.sankuai.meituan.mapsdk.maps.model.animation.Animation convert(com.meituan.qcs.android.map.model.animation.Animation animation) {
        // Stays null for a null animation or an unhandled type; MarkerAdapter.startAnimation
        // checks for null before starting anything.
        com.sankuai.meituan.mapsdk.maps.model.animation.Animation result = null;
        if (animation != null) {
            // Each case casts to the subclass that matches getType, so an object whose type value
            // disagrees with its class throws ClassCastException here.
            switch (animation.getType()) {
                case SET:
                    result = convertSet((AnimationSet) animation);
                    break;
                case ALPHA:
                    result = convertAlpha((AlphaAnimation) animation);
                    break;
                case ROTATE:
                    result = convertRotate((RotateAnimation) animation);
                    break;
                case SCALE:
                    result = convertScale((ScaleAnimation) animation);
                    break;
                case TRANSLATE:
                    result = convertTranslate((TranslateAnimation) animation);
                    break;
                case EMERGE:
                    result = convertEmerge((EmergeAnimation) animation);
                    break;
                default:
                    // do nothing
            }
        }
        return result;
    }

    /**
     * Example: children of 300 ms and 500 ms with flag 0 give the set 500 ms; with flag 2 the set
     * gets its own getDuration instead, whatever the children last.
     */
    private static com.sankuai.meituan.mapsdk.maps.model.animation.b_2 convertSet(AnimationSet animation) {
        com.sankuai.meituan.mapsdk.maps.model.animation.b_2 set = null;
        if (animation != null) {
            set = new com.sankuai.meituan.mapsdk.maps.model.animation.b_2(animation.getShareInterpolator());
            // Starts at 0, so an empty or null child list leaves the set at 0 ms unless flag bit 2
            // is set.
            long duration = 0L;
            int flag = animation.getFlag();
            List<com.meituan.qcs.android.map.model.animation.Animation> animationList = animation.getAllAnimations();
            if (animationList != null) {
                for (com.meituan.qcs.android.map.model.animation.Animation childAnimation : animationList) {
                    // Going back through convert lets a child be any supported kind, including
                    // another set nested at any depth.
                    Animation subAnimation = convert(childAnimation);
                    if (subAnimation != null) {
                        // flag bit 0x1: children take the set's interpolator
                        if ((flag & 1) == 1) {
                            subAnimation.a(animation.getInterpolator());

                        }
                        set.a(subAnimation);
                        // Only children that converted to non-null count toward the longest
                        // duration, and the value read is the source child's getDuration.
                        if (childAnimation.getDuration() > duration) {
                            duration = childAnimation.getDuration();
                        }
                    }
                }
            }
            // The set's interpolator is passed after every child is added, whether or not flag bit
            // 1 also pushed it to the children.
            set.a(animation.getInterpolator());
            // flag bit 0x2: use the set's own duration instead of the longest child's
            if ((flag & 2) == 2) {
                set.a(animation.getDuration());
            } else {
                set.a(duration);
            }
            // The set path does not call copyAttributes, so the listener bridge is built here the
            // same way: b() forwards to onAnimationStart and a() to onAnimationEnd.
            final com.meituan.qcs.android.map.model.animation.Animation.AnimationListener listener = animation.getAnimationListener();
            if (listener != null) {
                set.a(new Animation.a_2() {
                    @Override
                    public void b() {
                        listener.onAnimationStart();
                    }

                    @Override
                    public void a() {
                        listener.onAnimationEnd();
                    }
                });
            }
        }
        return set;
    }

    /**
     * The alpha, rotate, scale, translate and emerge builders all return null for null input,
     * otherwise build the SDK object and then call copyAttributes on it.
     */
    private static com.sankuai.meituan.mapsdk.maps.model.animation.a_2 convertAlpha(AlphaAnimation animation) {
        com.sankuai.meituan.mapsdk.maps.model.animation.a_2 alpha = null;
        if (animation != null) {
            alpha = new com.sankuai.meituan.mapsdk.maps.model.animation.a_2(animation.getFromAlpha(), animation.getToAlpha());
            copyAttributes(animation, alpha);
        }
        return alpha;
    }

    private static com.sankuai.meituan.mapsdk.maps.model.animation.d_2 convertRotate(RotateAnimation animation) {
        com.sankuai.meituan.mapsdk.maps.model.animation.d_2 rotate = null;
        if (animation != null) {
            // The from and to degrees come first, followed by the pivot as X, Y and Z coordinates.
            rotate = new com.sankuai.meituan.mapsdk.maps.model.animation.d_2(
                    animation.getFromDegree(),
                    animation.getToDegree(),
                    animation.getPivotX(),
                    animation.getPivotY(),
                    animation.getPivotZ());
            copyAttributes(animation, rotate);
        }
        return rotate;
    }

    private static com.sankuai.meituan.mapsdk.maps.model.animation.e_2 convertScale(ScaleAnimation animation) {
        com.sankuai.meituan.mapsdk.maps.model.animation.e_2 scale = null;
        if (animation != null) {
            // The arguments pair each axis's start and end values: fromX and toX, then fromY and
            // toY.
            scale = new com.sankuai.meituan.mapsdk.maps.model.animation.e_2(
                    animation.getFromX(),
                    animation.getToX(),
                    animation.getFromY(),
                    animation.getToY());
            copyAttributes(animation, scale);
        }
        return scale;
    }

    private static com.sankuai.meituan.mapsdk.maps.model.animation.f_2 convertTranslate(TranslateAnimation animation) {
        com.sankuai.meituan.mapsdk.maps.model.animation.f_2 translate = null;
        if (animation != null) {
            // Only the end position is given, converted to the SDK LatLng through
            // MapTypeConverter.
            translate = new com.sankuai.meituan.mapsdk.maps.model.animation.f_2(
                    MapTypeConverter.toSdkLatLng(animation.getTarget())
            );
            copyAttributes(animation, translate);
        }
        return translate;
    }

    private static com.sankuai.meituan.mapsdk.maps.model.animation.c_2 convertEmerge(EmergeAnimation animation) {
        com.sankuai.meituan.mapsdk.maps.model.animation.c_2 emerge = null;
        if (animation != null) {
            // Only the start point is given, converted to the SDK LatLng through MapTypeConverter.
            emerge = new com.sankuai.meituan.mapsdk.maps.model.animation.c_2(
                    MapTypeConverter.toSdkLatLng(animation.getStartPoint())
            );
            copyAttributes(animation, emerge);
        }
        return emerge;
    }

    /**
     * Callers pass a target they have just constructed, so target is never null here; src supplies
     * the duration, the interpolator and an optional listener.
     */
    private static void copyAttributes(com.meituan.qcs.android.map.model.animation.Animation src, com.sankuai.meituan.mapsdk.maps.model.animation.Animation target) {
        target.a(src.getDuration());
        target.a(src.getInterpolator());
        // Captured as final so the anonymous callback can reach it; when there is no listener, no
        // callback is installed.
        final com.meituan.qcs.android.map.model.animation.Animation.AnimationListener listener = src.getAnimationListener();
        if (listener != null) {
            target.a(new com.sankuai.meituan.mapsdk.maps.model.animation.Animation.a_2() {
                @Override
                public void b() {
                    listener.onAnimationStart();
                }

                @Override
                public void a() {
                    listener.onAnimationEnd();
                }
            });
        }
    }
}
