/*
 * Builds one Picasso request per load from an ImageOptions and runs it into the view. loadImage
 * adds a placeholder or error image only when it is non-zero, resizes and scales only for a
 * positive width and height, and adds ShapeTransformation when a shape is given. loadGif goes
 * through the same path. The transformation's key names the shape and its radius, so that Picasso
 * caches each drawing on its own.
 */
package com.sankuai.xm.integration.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.View;
import android.widget.ImageView;

import com.sankuai.xm.integration.imageloader.shape.ImageShape;
import com.sankuai.xm.integration.imageloader.shape.RadiusShape;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;

/**
 * The default model loader: loads into an ImageView with Picasso (size and scale mode, circle or rounded
 * shape, placeholder and error image). Picasso does not animate gifs, so a gif shows its first frame.
 */
class PicassoImageModelLoader implements IImageModelLoader {

    @Override
    public void loadImage(Context context, View view, ImageOptions options) {
        // Any other kind of view is left untouched and gets no callback or error.
        if (!(view instanceof ImageView)) {
            return;
        }
        RequestCreator request = Picasso.with(context).load(options.uri);
        if (options.placeholder != 0) {
            request.placeholder(options.placeholder);
        }
        if (options.errorImage != 0) {
            request.error(options.errorImage);
        }
        // Picasso's centerCrop and centerInside need a resize, so the scale mode is applied only
        // here; with an unset or non-positive size the mode is ignored.
        if (options.width > 0 && options.height > 0) {
            request.resize(options.width, options.height);
            if (options.mode == ImageScaleType.CENTER_CROP) {
                request.centerCrop();
            } else if (options.mode == ImageScaleType.FIT_CENTER) {
                request.centerInside();
            }
        }
        if (options.shape != null) {
            request.transform(new ShapeTransformation(options.shape));
        }
        request.into((ImageView) view);
    }

    @Override
    public void loadGif(Context context, View view, ImageOptions options) {
        loadImage(context, view, options);
    }

    /** Cuts the bitmap to a circle, or rounds its corners (the shape's radius, else an eighth of the short side). */
    static class ShapeTransformation implements Transformation {
        private final ImageShape shape;

        ShapeTransformation(ImageShape shape) {
            this.shape = shape;
        }

        @Override
        public Bitmap transform(Bitmap source) {
            int width = source.getWidth();
            int height = source.getHeight();
            Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            Canvas canvas = new Canvas(output);
            if (shape.shape == ImageShape.CIRCLE) {
                // The diameter is the short side, so the longer side is cut off; the corners stay
                // transparent in the ARGB_8888 output.
                canvas.drawCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, paint);
            } else {
                // A plain rounded shape on a 200x120 bitmap gets a radius of 120 / 8 = 15.
                float radius = shape instanceof RadiusShape ? ((RadiusShape) shape).radius : Math.min(width, height) / 8f;
                canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
            }
            // Picasso expects the source to be recycled when a new bitmap is returned; here output
            // is always new.
            if (output != source) {
                source.recycle();
            }
            return output;
        }

        @Override
        public String key() {
            // Two loads of one uri with different shapes or radii must not share a cached result.
            return "xm-shape-" + shape.shape + (shape instanceof RadiusShape ? "-" + ((RadiusShape) shape).radius : "");
        }
    }
}
