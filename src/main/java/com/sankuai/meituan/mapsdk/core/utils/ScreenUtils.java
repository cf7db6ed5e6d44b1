/*
 * Converts between px, dp and sp using system-wide display metrics, and reads the screen size from
 * a context's default display, returning 0 when no display is available.
 */
package com.sankuai.meituan.mapsdk.core.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

public final class ScreenUtils {

    private ScreenUtils() {
        throw new UnsupportedOperationException("Utility classes should not be constructed.");
    }

    /**
     * 像素转dp
     * @param pxValue
     * @return
     */
    public static float pxToDp(float pxValue) {
        // Density comes from Resources.getSystem(), not from any context, so at density 3.0, 30 px
        // gives 10 dp and dpToPx turns 10 dp into 30 px.
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return pxValue / scale;
    }

    /**
     * dp转像素
     * @param dpValue
     * @return
     */
    public static float dpToPx(float dpValue) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return dpValue * scale;
    }

    /**
     * sp转像素
     * @param spValue
     * @return
     */
    public static float spToPx(float spValue) {
        // scaledDensity also folds in the user's font size setting, so sp results can differ from
        // dpToPx for the same number.
        final float fontScale = Resources.getSystem().getDisplayMetrics().scaledDensity;
        return spValue * fontScale;
    }

    /**
     * 获取物理像素密度值
     * @return
     */
    public static float getDensity() {
        return Resources.getSystem().getDisplayMetrics().density;
    }

    /**
     * 获取屏幕宽
     * @param context 上下文
     * @return 屏幕宽
     */
    public static int getScreenWidth(Context context) {
        Display display = getDefaultDisplay(context);
        if (display != null) {
            Point point = new Point();
            // Display.getSize fills the point with width and height in pixels.
            display.getSize(point);
            return point.x;
        } else {
            return 0;
        }
    }

    /**
     * 获取屏幕高
     * @param context 上下文
     * @return 屏幕高
     */
    public static int getScreenHeight(Context context) {
        Display display = getDefaultDisplay(context);
        if (display != null) {
            Point point = new Point();
            display.getSize(point);
            return point.y;
        } else {
            return 0;
        }
    }

    public static Display getDefaultDisplay(Context context) {
        Display defaultDisplay = null;
        WindowManager windowManager = null;
        // An Activity supplies its own window manager; any other context asks for the window
        // system service, and a null manager yields a null display.
        if (context instanceof Activity) {
            windowManager = ((Activity) context).getWindowManager();
        } else {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        if (windowManager != null) {
            defaultDisplay = windowManager.getDefaultDisplay();
        } else {
            defaultDisplay = null;
        }
        return defaultDisplay;
    }
}
