package com.meituan.epassport.base.theme;

import android.graphics.Color;

/**
 * The colours and back icon of the EPassport pages.
 */
public class ThemeColors {
    public static ThemeColors current = new ThemeColors();

    public int getThemeColor() {
        return Color.parseColor("#1890FF");
    }

    public int getPrimaryColor() {
        return Color.parseColor("#1890FF");
    }

    public int getBackIconRes() {
        return android.R.drawable.ic_media_previous;
    }
}
