// Stand-in for the dianping utility library's view helpers (outside code): density-independent sizes in pixels.
package com.dianping.util;

import android.content.Context;

public class ViewUtils {
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** A text size in sp for setTextSize from a size given in dp-like units of half points (5 gives 10 sp). */
    public static float toTextSize(Context context, float size) {
        return size * 2;
    }
}
