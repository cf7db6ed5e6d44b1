// Stand-in for the Yoda risk-verification SDK (sign-in/risk service, not rebuilt): the business's UI config (no theme is registered here: default colours).
package com.meituan.android.yoda.config.ui;

import android.graphics.Color;

public class UiConfig {
    private static final UiConfig INSTANCE = new UiConfig();
    private String themeColor;

    public static UiConfig getInstance() {
        return INSTANCE;
    }

    public boolean isThemeEnabled() {
        return themeColor != null;
    }

    public boolean hasThemeColor() {
        return themeColor != null;
    }

    public boolean isThemeColorIgnored() {
        return false;
    }

    public String getThemeColor() {
        return themeColor;
    }

    public int getArrowColor() {
        return Color.parseColor("#999999");
    }

    public int getTipTextColor() {
        return Color.parseColor("#FF6633");
    }
}
