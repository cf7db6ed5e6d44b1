/*
 * ListView whose height is capped at 60% of the display height; width measurement and all other
 * behavior are inherited from ListView.
 */
package com.meituan.epassport.base.widgets.dropdown;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class DropDownListView extends ListView {
    public DropDownListView(Context context) {
        super(context);
    }

    public DropDownListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DropDownListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Limit the list height to 60% of the screen height
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                (int) (getContext().getResources().getDisplayMetrics().heightPixels * 0.6),
                MeasureSpec.AT_MOST);
        // The parent's height spec is replaced by an AT_MOST limit, so a short list keeps its
        // natural height and a long one is clipped and scrolls. For example, a 2000-pixel display
        // gives a cap of 1200 pixels, and a 1001-pixel display gives 600, because the int cast
        // truncates 600.6.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
