/*
 * Reads the application's display metrics to return the current screen width or height in pixels.
 */
package com.meituan.grocery.scanner_component.utils;

import com.meituan.grocery.logistics.base.config.AppContext;

public class ScreenUtils {
    public static int getScreenWidth() {
        return AppContext.getApplication().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return AppContext.getApplication().getResources().getDisplayMetrics().heightPixels;
    }
}
