/*
 * Sets its own long-click handler at construction, which calls the digital-zoom listener if one is
 * set; isZoomed() always answers false.
 */
package com.meituan.android.aiot.player.hikplayer.video.view.window;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * One window of the player grid. A long press asks for digital zoom.
 */
public class WindowItemView extends FrameLayout {
    public interface OnOpenDigitalZoomListener {
        void onOpenDigitalZoom();
    }

    private OnOpenDigitalZoomListener digitalZoomListener;

    public WindowItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnLongClickListener(v -> {
            if (digitalZoomListener != null) {
                digitalZoomListener.onOpenDigitalZoom();
            }
            // The long press counts as handled only when a listener exists; without one it returns
            // false so other long-press handling still runs.
            return digitalZoomListener != null;
        });
    }

    public void setOnOpenDigitalZoomListener(OnOpenDigitalZoomListener listener) {
        digitalZoomListener = listener;
    }

    public boolean isZoomed() {
        return false;
    }
}
