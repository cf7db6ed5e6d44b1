/*
 * Holds GIF playback settings on the ImageOptions it is given. In into, it passes them with the
 * view's context to ImageLoader.getInstance().loadGif, but only while that context is still
 * usable.
 */
package com.sankuai.xm.integration.imageloader;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.IntRange;
import android.view.View;

import com.sankuai.xm.log.MLog;
import com.sankuai.xm.monitor.statistics.StatisticsReporter;

public class GifRequest {
    /**
     * Upper bound of the IntRange annotation on setIntOption's loop count.
     */
    public static final int MAX_VALUE = 65535;

    private ImageOptions options;

    public GifRequest(ImageOptions options) {
        this.options = options;
    }

    public GifRequest setBooleanOption(boolean loop) {
        options.loop = loop;
        return this;
    }


    /**
     * The IntRange bounds, -1 to MAX_VALUE, are only an annotation, and the value is stored
     * without any check.
     */
    public GifRequest setIntOption(@IntRange(from = -1, to = MAX_VALUE)int loopCount) {
        options.loopCount = loopCount;
        return this;
    }


    /**
     * Returns silently on a null view, a null context, or a finishing or destroyed Activity;
     * isDestroyed exists only from API 17, hence the version guard.
     */
    public void into(View view) {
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
            ImageLoader.getInstance().loadGif(context, view, options);
        } catch (Throwable e) {
            MLog.error("GifRequest::into", e);
            StatisticsReporter.reportException("integration", "GifRequest::into", e);
        }
    }
}
