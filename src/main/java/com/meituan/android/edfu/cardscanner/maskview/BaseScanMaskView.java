/*
 * Base for live-scan mask overlays. Subclasses supply the layout, the scan-view and back-button
 * ids and the scan rectangle. getView inflates and binds a view: the rectangle is drawn on the
 * AnimationView and given to the presenter as the inspect area. Inspection results with code 0
 * pass their image to the presenter.
 */
package com.meituan.android.edfu.cardscanner.maskview;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.android.edfu.cardscanner.common.widget.AnimationView;
import com.meituan.android.edfu.cardscanner.inspect.multiinspect.MultiInspectResult;
import com.meituan.android.edfu.cardscanner.presenter.RectCardScanView;
import com.meituan.android.edfu.cardscanner.utils.ScreenUtils;

public abstract class BaseScanMaskView implements ScanMaskView {
    protected final FragmentActivity activity;
    protected final ViewGroup container;
    protected final RectCardScanView presenter;
    protected Rect scanRect;
    protected AnimationView scanView;
    protected Handler handler;

    public BaseScanMaskView(FragmentActivity activity, ViewGroup container, RectCardScanView presenter) {
        this.activity = activity;
        this.container = container;
        this.presenter = presenter;
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public View getView() {
        // Not cached: each call inflates a new view and binds it again, which recomputes scanRect
        // and resets the presenter's inspect rect.
        View view = LayoutInflater.from(activity).inflate(getLayoutId(), container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onInspectResult(MultiInspectResult result) {
        // Only a non-null result with code 0 forwards its image; any other result is dropped.
        if (result != null && result.code == 0) {
            presenter.onBitmap(result.image);
        }
    }

    protected void bindViews(View view) {
        scanView = view.findViewById(getScanViewId());
        scanRect = getScanRect();
        // The rectangle reaches the presenter only when both the scan view and the rectangle
        // exist.
        if (scanView != null && scanRect != null) {
            scanView.setRect(scanRect);
            presenter.setInspectRect(scanRect);
        }

        View backButton = view.findViewById(getBackButtonId());
        if (backButton != null) {
            backButton.setOnClickListener(this::onBackClick);
        }
    }

    private void onBackClick(View v) {
        presenter.onCancel();
    }

    public int getViewHeight(View v) {
        // Returns the laid-out height when there is one. Otherwise it measures with the screen
        // width as an AT_MOST limit and a height limit of Integer.MAX_VALUE >> 2, which keeps the
        // size inside the 30 bits a MeasureSpec allows for it.
        if (v.getHeight() > 0) {
            return v.getHeight();
        } else {
            v.measure(
                    View.MeasureSpec.makeMeasureSpec(ScreenUtils.getScreenSize(activity).x, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));
            return v.getMeasuredHeight();
        }
    }

    /**
     * Same approach as getViewHeight, returning the width instead.
     */
    public int getViewWidth(View v) {
        if (v.getWidth() > 0) {
            return v.getWidth();
        } else {
            v.measure(
                    View.MeasureSpec.makeMeasureSpec(ScreenUtils.getScreenSize(activity).x, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));
            return v.getMeasuredWidth();
        }
    }

    @LayoutRes
    protected abstract int getLayoutId();

    @IdRes
    protected abstract int getScanViewId();

    @IdRes
    protected abstract int getBackButtonId();

    protected abstract Rect getScanRect();
}
