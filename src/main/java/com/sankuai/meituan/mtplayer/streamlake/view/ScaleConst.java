/*
 * Declares the three int video scaling codes as a source-only annotation: 1 fits, 2 fills with
 * cropping, 3 fills by stretching.
 */
package com.sankuai.meituan.mtplayer.streamlake.view;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ScaleConst {
    @Retention(RetentionPolicy.SOURCE)
    public @interface VideoScaleMode {
        int VIDEO_SCALING_MODE_SCALE_TO_FIT = 1;
        int VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING = 2;
        int VIDEO_SCALING_MODE_NOSCALE_TO_FIT = 3;
    }
}
