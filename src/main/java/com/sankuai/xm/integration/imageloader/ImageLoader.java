package com.sankuai.xm.integration.imageloader;

import android.content.Context;
import android.net.Uri;
import android.view.View;

/**
 * Entry of the image loading: load(uri) starts a request, and the requests hand their options to the
 * model loader, which is Picasso unless the host integrates its own.
 */
public class ImageLoader {

    private static final ImageLoader INSTANCE = new ImageLoader();

    private volatile IImageModelLoader modelLoader = new PicassoImageModelLoader();

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public static RequestBuilder load(Uri uri) {
        return new RequestBuilder(uri);
    }

    public void setModelLoader(IImageModelLoader modelLoader) {
        if (modelLoader != null) {
            this.modelLoader = modelLoader;
        }
    }

    public void loadImage(Context context, View view, ImageOptions options) {
        modelLoader.loadImage(context, view, options);
    }

    public void loadGif(Context context, View view, ImageOptions options) {
        modelLoader.loadGif(context, view, options);
    }
}
