package com.sankuai.xm.integration.imageloader;

import android.net.Uri;

import com.sankuai.xm.integration.imageloader.shape.ImageShape;

/**
 * What one image load asks for: the uri, the size (NO_SIZE when unset), the scale mode (ImageScaleType), a
 * shape, placeholder and error images (0: none), and for a gif whether and how often it loops.
 */
public class ImageOptions {

    public Uri uri;

    public int width = IImageModelLoader.NO_SIZE;

    public int height = IImageModelLoader.NO_SIZE;

    public int mode = ImageScaleType.FIT_CENTER;

    public ImageShape shape;

    public int placeholder;

    public int errorImage;

    public boolean loop = true;

    public int loopCount = -1;
}
