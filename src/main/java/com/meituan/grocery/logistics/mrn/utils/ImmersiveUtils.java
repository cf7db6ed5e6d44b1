/*
 * Adjusts an activity's status bar on Android 6.0 and later: icon contrast, background color, and
 * layout extending behind the bar. Each setter returns without changes in three cases, checked in
 * this order: Xiaomi or Meizu devices running exactly 6.0, any version below 6.0, or a null
 * activity or window.
 */
package com.meituan.grocery.logistics.mrn.utils;

import android.app.Activity;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 沉浸式相关
 */
public final class ImmersiveUtils {

    public static final String TAG = "ImmersiveUtils";

    private ImmersiveUtils() {
    }

    /**
     * 状态栏深色模式
     */
    public static void setStatusBarDarkMode(Activity activity, boolean darkMode) {
        if (isSpecialBrandOnMarshmallow()) {
            return;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }

        if (activity == null || activity.getWindow() == null) {
            return;
        }

        View decorView = activity.getWindow().getDecorView();
        // This read-modify-write keeps every other system UI visibility flag. Only
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR changes: it is cleared when darkMode is true and set
        // when it is false.
        int vis = decorView.getSystemUiVisibility();
        if (darkMode) {
            vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(vis);
    }

    /**
     * 修改状态栏颜色
     */
    public static void setStatusBarColor(@Nullable Activity activity, @ColorInt int color) {
        if (isSpecialBrandOnMarshmallow()) {
            return;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }

        if (activity == null || activity.getWindow() == null) {
            return;
        }

        Window window = activity.getWindow();
        // For setStatusBarColor to take effect, the window has to draw the system bar backgrounds
        // and must not have a translucent status bar.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(color);
    }

    /**
     * Android 6.0 及以上设置布局延伸到状态栏下的全屏状态
     */
    public static void setImmersiveFullScreen(@Nullable Activity activity) {
        if (isSpecialBrandOnMarshmallow()) {
            return;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }

        if (activity == null || activity.getWindow() == null) {
            return;
        }

        View decorView = activity.getWindow().getDecorView();
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        // The layout flags are OR-ed onto the current visibility, so content is laid out beneath
        // the status bar and flags already set stay in place.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | flags);
    }

    /**
     * 是否为 android 6.0 上的小米或魅族机型，这些机型不设置沉浸式
     */
    public static boolean isSpecialBrandOnMarshmallow() {
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.M) {
            return false;
        }

        // Brand names are compared case-sensitively against exactly "Xiaomi" and "Meizu".
        if (!Build.BRAND.equals("Xiaomi") && !Build.BRAND.equals("Meizu")) {
            return false;
        }

        return true;
    }
}
