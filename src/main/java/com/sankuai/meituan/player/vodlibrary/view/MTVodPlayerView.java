/*
 * A FrameLayout subclass whose two constructors pass their arguments straight to FrameLayout, so
 * it lays out children as FrameLayout does.
 */
package com.sankuai.meituan.player.vodlibrary.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MTVodPlayerView extends FrameLayout {
    public MTVodPlayerView(Context context) {
        super(context);
    }

    public MTVodPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
