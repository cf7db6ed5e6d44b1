// Stand-in for the IM UI SDK (outside code): density-independent pixels to pixels, and one visibility for many views.
package com.sankuai.xm.imui.common.util;

import android.content.Context;
import android.view.View;

public class UiUtils {
    public static int dp2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** Gives each view (null ones are skipped) the visibility. */
    public static void setVisibility(int visibility, View... views) {
        for (View view : views) {
            if (view != null) {
                view.setVisibility(visibility);
            }
        }
    }
}
