/*
 * Static-image counterpart of GifRequest: into runs the same view, context and Activity-state
 * checks, then calls ImageLoader.getInstance().loadImage, logging and reporting any Throwable
 * instead of throwing it.
 */
package com.sankuai.xm.integration.imageloader;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;

import com.sankuai.xm.log.MLog;
import com.sankuai.xm.monitor.statistics.StatisticsReporter;

public class ImageRequest {
    private ImageOptions options;

    public ImageRequest(ImageOptions options) {
        this.options = options;
    }

    /**
     * Package-private, so outside this package it is reached through RequestBuilder.into; nothing
     * is loaded and no error is raised when the view or its Activity is unusable.
     */
    void into(View view) {
        if (view == null) {
            return;
        }

        Context context = view.getContext();
        if (context == null) {
            return;
        }

        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity == null || activity.isFinishing()) {
                return;
            }

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
                return;
            }
        }

        try {
            ImageLoader.getInstance().loadImage(context, view, options);
        } catch (Throwable e) {
            MLog.error("ImageRequest::into", e);
            StatisticsReporter.reportException("integration", "ImageRequest::into", e);
        }
    }
}
