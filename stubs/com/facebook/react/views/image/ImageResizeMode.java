// Stand-in for React Native's ImageResizeMode (host runtime): JS resizeMode names to ImageView scale types.
package com.facebook.react.views.image;

import android.widget.ImageView;

public class ImageResizeMode {
    public static ImageView.ScaleType toScaleType(String resizeModeValue) {
        if ("contain".equals(resizeModeValue)) {
            return ImageView.ScaleType.FIT_CENTER;
        }
        if ("cover".equals(resizeModeValue)) {
            return ImageView.ScaleType.CENTER_CROP;
        }
        if ("stretch".equals(resizeModeValue)) {
            return ImageView.ScaleType.FIT_XY;
        }
        if ("center".equals(resizeModeValue)) {
            return ImageView.ScaleType.CENTER_INSIDE;
        }
        if (resizeModeValue == null) {
            return defaultValue();
        }
        // A "repeat" mode, which React Native accepts, reaches this throw here.
        throw new IllegalArgumentException("Invalid resize mode: '" + resizeModeValue + "'");
    }

    public static ImageView.ScaleType defaultValue() {
        return ImageView.ScaleType.CENTER_CROP;
    }
}
