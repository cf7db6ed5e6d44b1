// Stand-in for the Yoda risk-verification SDK (sign-in/risk service, not rebuilt): dp to px.
package com.meituan.android.yoda.util;

import android.content.res.Resources;

public class DensityUtils {
    public static float dp2px(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
