/*
 * Default capture mask with pinch zoom. The constructor inflates the view at once and attaches a
 * ScaleTouchListener that reports new zoom ratios. Each accepted ratio goes to the presenter and
 * is shown as text such as "1.5X" for one second.
 */
package com.meituan.android.edfu.cardscanner.maskview;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.android.edfu.cardscanner.R;
import com.meituan.android.edfu.cardscanner.presenter.CardScanPresenterView;

public class CameraMaskView extends BaseMaskView implements MaskView {
    protected TextView ratioText;
    private float currentRatio;
    /**
     * Both start at 1, so the real range is fetched lazily from the presenter.
     */
    private float maxRatio = 1, minRatio = 1;

    public CameraMaskView(FragmentActivity activity, ViewGroup container, CardScanPresenterView presenter) {
        super(activity, container, presenter);
        initView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_camera_mask_view;
    }

    @Override
    protected int getBackButtonId() {
        return R.id.img_back;
    }

    @Override
    protected int getTakePictureButtonId() {
        return R.id.img_take_picture;
    }

    private void initZoomRange() {
        // Keeps asking the presenter while the max stays within 0.1 of 1, so a range that isn't
        // available yet is retried on the next zoom.
        if (Math.abs(maxRatio - 1) < 0.1) {
            maxRatio = presenter.getMaxZoom();
            minRatio = presenter.getMinZoom();
        }
    }

    private void initView() {
        View view = getView();
        currentRatio = 1;
        ratioText = view.findViewById(R.id.ratio_tv);
        view.setOnTouchListener(new ScaleTouchListener(currentRatio, this::onZoomChanged));

    }

    private boolean onZoomChanged(float newRatio) {
        initZoomRange();
        // An out-of-range ratio returns false and leaves both the zoom and currentRatio unchanged.
        if (newRatio < minRatio || newRatio > maxRatio) {
            return false;
        }
        presenter.setZoom(newRatio);
        currentRatio = newRatio;
        showRatioText();

        return true;

    }

    private void showRatioText() {
        ratioText.setVisibility(View.VISIBLE);
        ratioText.setText(String.format("%.1fX", currentRatio));
        handler.postDelayed(() -> hideRatioText(), 1000);
    }

    private void hideRatioText() {
        ratioText.setVisibility(View.GONE);
    }
}
