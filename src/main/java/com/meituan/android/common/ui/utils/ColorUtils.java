package com.meituan.android.common.ui.utils;

import android.graphics.Color;

/** Colour strings of the common UI widgets. */
public final class ColorUtils {
    private ColorUtils() {
    }

    /** "#RRGGBB", "#AARRGGBB" or a colour name; the fallback when the string is empty or not a colour. */
    public static int parseColor(String color, int fallback) {
        if (color == null || color.isEmpty()) {
            return fallback;
        }
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }
}
