/*
 * Int constants for three image scale modes, with the ScaleType annotation limiting parameters to
 * them, plus a converter from ImageView scale types.
 */
package com.sankuai.xm.integration.imageloader;

import android.support.annotation.IntDef;
import android.widget.ImageView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ImageScaleType {

    public static final int FIT_CENTER = 0;

    public static final int CENTER_CROP = 1;

    public static final int FIT_XY = 2;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({FIT_CENTER, CENTER_CROP, FIT_XY})
    public @interface ScaleType{

    }

    /**
     * Maps an ImageView scale type to one of the constants above, or returns defaultType if there is no match.
     */
    public static int convertScaleType(ImageView.ScaleType scaleType, @ScaleType int defaultType) {
        // Switching on a null scaleType throws NullPointerException rather than returning the
        // default.
        switch (scaleType) {
            case FIT_CENTER: {
                return ImageScaleType.FIT_CENTER;
            }
            case CENTER_CROP: {
                return ImageScaleType.CENTER_CROP;
            }
            case FIT_XY: {
                return ImageScaleType.FIT_XY;
            }
        }

        // Any other ImageView type lands here, e.g. CENTER_INSIDE or MATRIX with FIT_XY as default
        // yields 2.
        return defaultType;
    }
}
