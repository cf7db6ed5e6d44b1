/*
 * Measures a frame layout at its full given size but shrinks the space offered to its first child,
 * so that for exact sizes the child is kept about 8% of the display width and height clear on each
 * side. The two helper getters return those per-side margins in pixels from the application's
 * display metrics, and onMeasure doubles them to cover both edges.
 */
package com.meituan.android.grocery.gms.splash.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;

import com.meituan.grocery.logistics.base.config.AppContext;

// 启动页留边处理：子View在宽高方向上各留出屏幕宽高8%的边距
public class BoundedFrameLayout extends FrameLayout {
    public BoundedFrameLayout(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize;
        int widthMode;
        int heightSize;
        int heightMode;
        widthMode = MeasureSpec.getMode(widthMeasureSpec);
        widthSize = MeasureSpec.getSize(widthMeasureSpec);
        heightMode = MeasureSpec.getMode(heightMeasureSpec);
        heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // The layout itself always takes the full incoming size; only the spec handed to the child
        // is reduced below.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), heightSize);
        int childWidthSize = widthSize;
        // With a 1080-pixel-wide display the margin is 86.4 per side, so an exact width of 1080
        // leaves (int)(1080 - 172.8) = 907 for the child.
        int maxWidth = (int) (widthSize - getScreenWidth() * 2f);
        if (widthMode == MeasureSpec.EXACTLY && widthSize > maxWidth) {
            childWidthSize = maxWidth;
        }
        int childHeightSize = heightSize;
        int maxHeight = (int) (heightSize - getScreenHeight() * 2f);
        if (heightMode == MeasureSpec.EXACTLY && heightSize > maxHeight) {
            childHeightSize = maxHeight;
        }
        // The original mode is kept, so AT_MOST and UNSPECIFIED specs reach the child with their
        // size unchanged.
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, widthMode);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(childHeightSize, heightMode);
        // Only the first child is measured, and one child is expected to be present.
        View view = getChildAt(0);
        measureChildWithMargins(view, widthMeasureSpec, 0, heightMeasureSpec, 0);
    }

    /**
     * Returns 8% of the display width in pixels, the margin for one side, not the full width.
     */
    private float getScreenWidth() {
        DisplayMetrics displayMetrics =
                AppContext.getApplication().getResources().getDisplayMetrics();
        return displayMetrics.widthPixels * 0.08f;
    }

    public float getScreenHeight() {
        DisplayMetrics displayMetrics =
                AppContext.getApplication().getResources().getDisplayMetrics();
        return displayMetrics.heightPixels * 0.08f;
    }
}
