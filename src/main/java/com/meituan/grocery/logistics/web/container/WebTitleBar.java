/*
 * Title bar that, after applying a background color, passes the same color to one optional
 * listener.
 */
package com.meituan.grocery.logistics.web.container;

import android.content.Context;
import android.util.AttributeSet;

import com.dianping.titans.widget.DefaultTitleBar;

public class WebTitleBar extends DefaultTitleBar {

    public interface OnBgColorChangeListener {
        void onChange(int color);
    }

    private OnBgColorChangeListener bgColorListener;

    public WebTitleBar(Context context) {
        super(context);
    }

    public WebTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces any earlier listener; passing null stops the notifications.
     */
    public void setOnBgColorChangeListener(OnBgColorChangeListener bgColorListener) {
        this.bgColorListener = bgColorListener;
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        if (bgColorListener != null) {
            bgColorListener.onChange(color);
        }
    }

}
