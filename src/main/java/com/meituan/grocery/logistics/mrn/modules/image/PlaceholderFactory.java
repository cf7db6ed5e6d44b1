/*
 * Static helpers that build PlaceholderDrawable instances for common shapes. getCached keeps one
 * drawable per radius in a shared SparseArray. The create methods return a new drawable on every
 * call. Negative radii are clamped to 0 here and again inside PlaceholderDrawable.
 */
package com.meituan.grocery.logistics.mrn.modules.image;

import android.graphics.drawable.BitmapDrawable;
import android.util.SparseArray;

public class PlaceholderFactory {

    /**
     * Keyed by clamped radius; every caller asking for the same radius gets the same drawable
     * object, so it is shared between views.
     */
    private static SparseArray<BitmapDrawable> cache = new SparseArray<>();
    private static final int DEFAULT_RADIUS = 0;

    /**
     * 构建一个纯色背景的矩形，这种裁剪只会将矩形做圆角处理
     */
    public static PlaceholderDrawable createDefault() {
        return createWithRadius(DEFAULT_RADIUS);
    }

    /**
     * 构建一张带圆角的纯色背景图，半径不可小于0
     */
    public static PlaceholderDrawable createWithRadius(float radius) {
        if (radius < 0) {
            radius = 0;
        }
        // The cast truncates, so a radius of 3.7 becomes 3.
        return new PlaceholderDrawable((int) radius);
    }

    /**
     * 构建一张纯色背景的圆形图
     */
    public static PlaceholderDrawable createCircle() {
        PlaceholderDrawable placeholderDrawable = new PlaceholderDrawable(0);
        placeholderDrawable.setCircle(true);
        return placeholderDrawable;
    }

    /**
     * 根据当前配置构建一张纯色图（带圆角）
     */
    public static BitmapDrawable createFromParams(CornerParams params) {
        if (params == null) {
            return null;
        }
        return new PlaceholderDrawable(params.getRadius(), params.isTopLeftRounded(), params.isTopRightRounded(),
                params.isBottomLeftRounded(), params.isBottomRightRounded());
    }

    /**
     * 根据当前形状构建一张纯色背景的圆形图
     */
    public static BitmapDrawable createForShape(BorderShape shape) {
        if (shape == null) {
            return null;
        }
        // Only nullness of shape is checked; width, colour and shape type do not affect the
        // result.
        return createCircle();
    }

    public static BitmapDrawable getCached(int radius) {
        return getOrCreate(radius, cache);
    }

    private static BitmapDrawable getOrCreate(int radius, SparseArray<BitmapDrawable> cache) {
        if (radius < 0) {
            radius = 0;
        }
        // A miss stores the new drawable, so a later call with radius 5 returns the instance
        // created by the first call.
        BitmapDrawable cachedDrawable = cache.get(radius, null);
        if (cachedDrawable != null) {
            return cachedDrawable;
        }
        PlaceholderDrawable placeholderDrawable = new PlaceholderDrawable(radius);
        cache.put(radius, placeholderDrawable);
        return placeholderDrawable;
    }

}
