package com.meituan.android.common.ui.utils;

import android.content.Context;

/**
 * Density-independent pixels to screen pixels.
 */
public final class DensityUtils {
    private DensityUtils() {
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
