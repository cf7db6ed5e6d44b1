// Stand-in for the passport SDK's image-load plug-in target (outside code): the SDK loads pictures with Picasso;
// the subclass sizes the request (applyResize) and gets the bitmap or the failure. Local files are decoded whole with
// BitmapFactory (Picasso then resizes them).
package com.meituan.passport.plugins;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.RequestHandler;
import com.squareup.picasso.Target;

import java.io.IOException;

public abstract class ImageLoadTarget implements Target {

    public abstract void onLoadFailed();

    public abstract void onBitmapLoaded(Bitmap bitmap);

    public void applyResize(RequestCreator requestCreator) {
    }

    private static Picasso picasso;

    /** Loads the picture into this target (main thread). */
    public void load(Context context, Uri uri) {
        if (picasso == null) {
            picasso = new Picasso.Builder(context.getApplicationContext()).addRequestHandler(new RequestHandler() {
                @Override
                public boolean canHandleRequest(Request data) {
                    return "file".equals(data.uri.getScheme());
                }

                @Override
                public Result load(Request request, int networkPolicy) throws IOException {
                    Bitmap bitmap = BitmapFactory.decodeFile(request.uri.getPath());
                    if (bitmap == null) {
                        throw new IOException("cannot decode " + request.uri);
                    }
                    return new Result(bitmap, Picasso.LoadedFrom.DISK);
                }
            }).build();
        }
        RequestCreator request = picasso.load(uri);
        applyResize(request);
        request.into(this);
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        onBitmapLoaded(bitmap);
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
        onLoadFailed();
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
    }
}
