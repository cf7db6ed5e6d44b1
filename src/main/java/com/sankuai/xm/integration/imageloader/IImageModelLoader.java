/*
 * Contract for an integrable image backend that draws a static image or a GIF into a view from one
 * ImageOptions set.
 */
package com.sankuai.xm.integration.imageloader;

import android.content.Context;
import android.view.View;

import com.sankuai.xm.integration.IIntegrable;

public interface IImageModelLoader extends IIntegrable {

    float MIN_ALPHA = 0.4f;   //最小透明度

    float MAX_ALPHA = 0.6f;   //最大透明度

    int NO_SIZE = -1;

    void loadImage(Context context, View view, ImageOptions options);

    void loadGif(Context context, View view, ImageOptions options);
}
