/*
 * A frame layout that keeps the size it is given but measures its first child smaller. When a
 * dimension is exact, 8% of that screen dimension is taken off each side of the child's space. The
 * layout must hold a child before it is measured, and any other children are never measured here.
 */
package com.meituan.grocery.scanner_component.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;

public class ScanFrameLayout extends FrameLayout {

    private float horizontalMargin;
    private float verticalMargin;

    public ScanFrameLayout(@NonNull Context context) {
        super(context);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // The margins come from the screen size at construction time, not from the size the layout
        // is later given.
        horizontalMargin = metrics.widthPixels * 0.08F;
        verticalMargin = metrics.heightPixels * 0.08F;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int myWidthMode = MeasureSpec.getMode(widthMeasureSpec);
        int myWidth = MeasureSpec.getSize(widthMeasureSpec);
        int myHeightMode = MeasureSpec.getMode(heightMeasureSpec);
        int myHeight = MeasureSpec.getSize(heightMeasureSpec);
        // 自己的尺寸不变，子View只要尺寸小于自己就行
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), myHeight);

        int w = myWidth;
        int h = myHeight;
        int innerWidth = (int) (w - horizontalMargin * 2);
        // The space shrinks only in EXACTLY mode. Example: on a screen 1000 px wide, the margin is
        // 80, so an exact width of 1000 becomes 840. In other modes the child gets the full size.
        if (myWidthMode == MeasureSpec.EXACTLY && w > innerWidth) {
            w = innerWidth;
        }
        int innerHeight = (int) (h - verticalMargin * 2);
        if (myHeightMode == MeasureSpec.EXACTLY && h > innerHeight) {
            h = innerHeight;
        }
        View child = getChildAt(0);
        // measureChildWithMargins expects the child's layout params to be margin params, and
        // FrameLayout params are.
        measureChildWithMargins(child,
                MeasureSpec.makeMeasureSpec(w, myWidthMode), 0,
                MeasureSpec.makeMeasureSpec(h, myHeightMode), 0);
    }
}
