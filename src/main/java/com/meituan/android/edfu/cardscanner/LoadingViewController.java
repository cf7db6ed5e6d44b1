/*
 * Shows and hides a single ImageLoadingView inside a given container, creating it lazily on the
 * first show and reusing it afterwards.
 */
package com.meituan.android.edfu.cardscanner;

import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.android.edfu.cardscanner.common.widget.ImageLoadingView;

public class LoadingViewController {
    private final FragmentActivity activity;
    private final ViewGroup container;

    private ImageLoadingView loadingView;

    public LoadingViewController(FragmentActivity activity, ViewGroup container) {
        this.activity = activity;
        this.container = container;
    }

    /**
     * The view is created once and reused. It is added only when it has no parent, so repeated calls
     * do not add it twice.
     */
    public void show() {
        if (loadingView == null) {
            loadingView = new ImageLoadingView(activity);
        }

        if (loadingView.getParent() == null) {
            loadingView.setVisibility(View.VISIBLE);
            container.addView(loadingView);
        }
    }

    public void hide() {
        // Only detaches the view; the instance is kept, so a later show reattaches the same
        // object.
        if (loadingView != null && loadingView.getParent() != null) {
            container.removeView(loadingView);
        }
    }

    /**
     * Requires show() to have run once, since loadingView is created there and is null before.
     */
    public void setMessage(String message) {
        loadingView.setMessage(message);
    }

    public void setImage(Bitmap bitmap) {
        loadingView.setImage(bitmap);
    }
}
