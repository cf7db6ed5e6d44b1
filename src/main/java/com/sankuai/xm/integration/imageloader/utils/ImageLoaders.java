/*
 * Static shortcuts that each run one fixed chain on the builder returned by ImageLoader.load(uri)
 * and end in into, so callers pick a method instead of writing the chain. Any option a shortcut
 * does not set keeps its ImageOptions default.
 */
package com.sankuai.xm.integration.imageloader.utils;

import android.net.Uri;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.view.View;

import com.sankuai.xm.integration.imageloader.ImageLoader;
import com.sankuai.xm.integration.imageloader.shape.ImageShape;

/**
 * 扩展图片加载工具类，不用写什么
 * ImageLoader.load(uri).setMode(x).setShape(y).into(view);
 * 一方面方便调用，另一方面ImageLoader标准图片加载方式使用也更加优雅，不会出现一大片的链式调用
 */
public class ImageLoaders {
    /**
     * Sets only the uri, so size, mode, shape, placeholder and error image all stay at their
     * defaults.
     */
    public static void load(@NonNull View view, @NonNull Uri uri) {
        ImageLoader.load(uri).into(view);
    }
    /**
     * Only uri and mode are set; size and shape stay at their defaults.
     */
    public static void loadWithOption(@NonNull View view, @NonNull Uri uri, int mode) {
        ImageLoader.load(uri).setMode(mode).into(view);
    }
    public static void loadWithSizeOption(@NonNull View view, @NonNull Uri uri, int width, int height, int mode) {
        ImageLoader.load(uri).setSize(width, height).setMode(mode).into(view);
    }
    public static void loadWithShape(@NonNull View view, @NonNull Uri uri, ImageShape shape) {
        ImageLoader.load(uri).setShape(shape).into(view);
    }
    public static void loadFull(@NonNull View view, @NonNull Uri uri, int width, int height, int mode, ImageShape shape, @DrawableRes int placeholder, @DrawableRes int errorImage) {
        ImageLoader.load(uri).setSize(width, height).setMode(mode).setShape(shape).setPlaceholder(placeholder).setErrorImage(errorImage).into(view);
    }

    /**
     * Fixes mode at 0, whereas loadWithPlaceholder below forwards -1 as its mode, so the two do
     * not set the same mode.
     */
    public static void loadDefault(@NonNull View view, @NonNull Uri uri) {
        ImageLoader.load(uri).setMode(0).into(view);
    }
    public static void loadShapeDefault(@NonNull View view, @NonNull Uri uri, ImageShape shape) {
        ImageLoader.load(uri).setShape(shape).setMode(0).into(view);
    }

    public static void loadWithPlaceholder(@NonNull View view, @NonNull Uri uri, @DrawableRes final int placeholder, @DrawableRes final int errorImage) {
        // Delegates to loadWithPlaceholderOption with mode -1 rather than leaving mode unset.
        loadWithPlaceholderOption(view, uri, -1, placeholder, errorImage);
    }
    public static void loadWithPlaceholderOption(@NonNull View view, @NonNull Uri uri, int mode, @DrawableRes final int placeholder, @DrawableRes final int errorImage) {
        ImageLoader.load(uri).setMode(mode).setPlaceholder(placeholder).setErrorImage(errorImage).into(view);
    }
    public static void loadWithShapePlaceholder(@NonNull View view, @NonNull Uri uri, ImageShape shape, @DrawableRes final int placeholder, @DrawableRes final int errorImage) {
        // Like loadWithPlaceholder, but sets a shape in place of a mode.
        ImageLoader.load(uri).setShape(shape).setPlaceholder(placeholder).setErrorImage(errorImage).into(view);
    }

    /**
     * Same chain as loadWithPlaceholder except that mode is 0 instead of -1.
     */
    public static void loadPlaceholder(View view, @NonNull Uri uri, @DrawableRes final int placeholder, @DrawableRes final int errorImage) {
        ImageLoader.load(uri).setMode(0).setPlaceholder(placeholder).setErrorImage(errorImage).into(view);
    }

    /**
     * Sets shape and error image but no placeholder.
     */
    public static void loadWithShapeError(View view, @NonNull Uri uri, ImageShape shape, @DrawableRes final int errorImage) {
        ImageLoader.load(uri).setShape(shape).setErrorImage(errorImage).into(view);
    }

    /**
     * The only shortcut that goes through build(), so it ends in the GIF path with loop set; the
     * loop count is never set here.
     */
    public static void loadGifOption(View view, @NonNull Uri uri, int placeholder, int errorImage, boolean loop) {
        ImageLoader.load(uri).setPlaceholder(placeholder).setErrorImage(errorImage).build().setBooleanOption(loop).into(view);
    }
}
