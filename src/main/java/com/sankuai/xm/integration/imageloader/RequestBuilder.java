/*
 * Collects image settings into one ImageOptions seeded with the uri, and each setter writes into
 * it and returns this for chaining. The chain ends either in into, which starts a static-image
 * request at once, or in build, which hands the same options to a GifRequest.
 */
package com.sankuai.xm.integration.imageloader;

import android.net.Uri;
import android.support.annotation.DrawableRes;
import android.view.View;

import com.sankuai.xm.integration.imageloader.shape.ImageShape;

public class RequestBuilder {
    private ImageOptions options;
    private Uri uri;

    public RequestBuilder(Uri uri) {
        this.uri = uri;
        options = new ImageOptions();
        options.uri = this.uri;
    }

    /**
     * 设置需要显示的图片大小
     * @param width 宽度px
     * @param height 高度px
     * @return
     */
    public RequestBuilder setSize(int width, int height) {
        // Any negative size becomes -1, the same value as IImageModelLoader.NO_SIZE; for example,
        // setSize(-5, 100) stores width -1 and height 100.
        if (width < 0) {
            width = -1;
        }
        if (height < 0) {
            height = -1;
        }
        options.width = width;
        options.height = height;
        return this;
    }

    /**
     * 填充模式，fit/fill
     * 需在loadImage之前调用
     * @param mode ScaleMode
     * @return
     */
    public RequestBuilder setMode(int mode) {
        options.mode = mode;
        return this;
    }

    /**
     * 指定图片形状，圆形/圆角矩形等等
     * 需在loadImage之前调用
     * @param shape
     * @return
     */
    public RequestBuilder setShape(ImageShape shape) {
        options.shape = shape;
        return this;
    }

    /**
     * 图片占位资源
     * @param placeholder
     * @return
     */
    public RequestBuilder setPlaceholder(@DrawableRes int placeholder) {
        options.placeholder = placeholder;
        return this;
    }

    /**
     * 图片异常占位资源
     * @param errorImage
     * @return
     */
    public RequestBuilder setErrorImage(@DrawableRes int errorImage) {
        options.errorImage = errorImage;
        return this;
    }

    /**
     * build gif request
     * @return
     */
    public GifRequest build() {
        // The GifRequest gets this builder's options object itself, so setters called on the
        // builder afterwards still change that request.
        return new GifRequest(options);
    }

    /**
     * 显示图片
     * @param view
     */
    public void into(View view) {
        // Each call creates a fresh ImageRequest over the same shared options.
        new ImageRequest(options).into(view);
    }
}
