// Stand-in for the IM UI SDK (outside code): density-independent pixels to pixels.
package com.sankuai.xm.imui.common.util;

import android.content.Context;

public class UiUtils {
    public static int dp2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
