/*
 * Fallback scan mask. It builds a portrait card frame from the screen height, draws it as a plain
 * border and stretches a corner image 10 px beyond it on each side. Recognition results go
 * straight to presenter success; inspection results and orientation changes are ignored.
 */
package com.meituan.android.edfu.cardscanner.maskview;

import android.graphics.Point;
import android.graphics.Rect;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.meituan.android.edfu.cardscanner.R;
import com.meituan.android.edfu.cardscanner.inspect.multiinspect.MultiInspectResult;
import com.meituan.android.edfu.cardscanner.presenter.RectCardScanView;
import com.meituan.android.edfu.cardscanner.recognize.RecognizeResult;
import com.meituan.android.edfu.cardscanner.utils.ScreenUtils;

public class DefaultScanMaskView extends BaseScanMaskView {

    public DefaultScanMaskView(FragmentActivity activity, ViewGroup container, RectCardScanView presenter) {
        super(activity, container, presenter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_default_scan_mask_view;
    }

    @Override
    protected int getScanViewId() {
        return R.id.scan_view;
    }

    @Override
    protected int getBackButtonId() {
        return R.id.img_back;
    }

    @Override
    protected Rect getScanRect() {
        Point screen = ScreenUtils.getScreenSize(activity);
        float topScale = 0.13F;
        float ratio = 1.4114907F;
        float scale = 0.6F;
        int cardWidth = (int) (screen.y * scale);
        int cardHeight = (int) (cardWidth / ratio);
        int margin = (int) (screen.y * topScale);
        Rect scanRect = new Rect();
        scanRect.left = (screen.x - cardHeight) / 2;
        scanRect.right = screen.x - scanRect.left;

        scanRect.top = margin;
        scanRect.bottom = scanRect.top + cardWidth;
        return scanRect;
    }

    @Override
    public void onOrientationChanged(int oldOrientation, int newOrientation) {

    }

    @Override
    public void onInspectResult(MultiInspectResult result) {

    }

    @Override
    public void onRecognized(RecognizeResult result) {
        presenter.onSuccess(result);
    }

    @Override
    protected void bindViews(View view) {
        super.bindViews(view);
        scanView.setEnableDrawCorner(false);
        scanView.setBorderEnable(true);
        scanView.setBorderColor(activity.getResources().getColor(R.color.card_corner_color));
        ImageView corner = view.findViewById(R.id.scan_rect_corner);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) corner.getLayoutParams();
        // super.bindViews has already set scanRect, which is non-null here because getScanRect
        // always returns one. The corner image's parent must be a FrameLayout for this cast to
        // succeed.
        int offset = 10;
        params.width = scanRect.width() + 2 * offset;
        params.height = scanRect.height() + 2 * offset;
        params.leftMargin = scanRect.left - offset;
        params.topMargin = scanRect.top - offset;
    }
}
