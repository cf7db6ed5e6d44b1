// Stand-in for the pixel helper of the in-house React Native fork as the first commit names it (uimanager.v; host
// runtime): conversions with a given context's display metrics, or with the system's (PixelUtil's).
package com.facebook.react.uimanager;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public class v {
    /** dp to pixels. */
    public static float a(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /** Screen width in pixels. */
    public static int c(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** Screen width in dp. */
    public static int d(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return Math.round(metrics.widthPixels / metrics.density);
    }

    /** Screen width in pixels. */
    public static int b(Context context) {
        return c(context);
    }

    /** dp to pixels. */
    public static float b(double dp) {
        return PixelUtil.toPixelFromDIP(dp);
    }

    /** sp to pixels (follows the font scale). */
    public static float c(double sp) {
        return PixelUtil.toPixelFromSP(sp);
    }

    /** pixels to dp. */
    public static float d(float px) {
        return PixelUtil.toDIPFromPixel(px);
    }
}
