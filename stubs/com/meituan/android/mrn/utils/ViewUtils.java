// Stand-in for the MRN container's view helper (host, not rebuilt).
package com.meituan.android.mrn.utils;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

public final class ViewUtils {
    private ViewUtils() {
    }

    /**
     * Makes the first background found in the view or its descendants (at most maxDepth levels down) translucent
     * by alpha (0..1); false when no background is found.
     */
    public static boolean applyBackgroundAlpha(View view, float alpha, int maxDepth) {
        if (view == null || maxDepth < 0) {
            return false;
        }
        Drawable background = view.getBackground();
        if (background != null) {
            background.mutate().setAlpha(Math.round(alpha * 255));
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (applyBackgroundAlpha(group.getChildAt(i), alpha, maxDepth - 1)) {
                    return true;
                }
            }
        }
        return false;
    }
}
