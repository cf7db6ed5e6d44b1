/*
 * Converts dp to pixels and reads screen dimensions in pixels, all through the application held by
 * AppContext.
 */
package com.meituan.grocery.logistics.mrn.utils;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.meituan.grocery.logistics.base.config.AppContext;

public class DensityUtil {
    private static final String TAG = "DensityUtil";

    private DensityUtil() {
    }

    public static int dp2px(float dpValue) {
        final float scale =
            AppContext.getApplication().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive input to the nearest pixel: 10dp at
        // density 2.75 gives 27.5 + 0.5 = 28.0, so 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 获得屏幕的宽度  单位： px
     */
    public static int getScreenWidth() {
        DisplayMetrics dm =
            AppContext.getApplication().getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    /**
     * 获得屏幕的真实高度  单位： px
     */
    public static int getRealScreenHeight() {
        WindowManager windowManager =
            (WindowManager) AppContext.getApplication().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point point = new Point();
        // getRealSize reports the full display size including system decoration areas, unlike the
        // DisplayMetrics used for the width.
        display.getRealSize(point);
        return point.y;
    }
}
