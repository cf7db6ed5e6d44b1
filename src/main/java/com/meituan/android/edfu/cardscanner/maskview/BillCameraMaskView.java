/*
 * Capture mask with a fixed bordered frame; setListeners also sets up the scan view and places the
 * tip text above the frame. Preview is disabled, so a take-picture click sends the bitmap straight
 * to the presenter. Instead of reporting success, onRecognized hides the helper and shows a pop-up
 * whose subtitle depends on the result code. The pop-up's left button cancels the scan, and its
 * right button only dismisses it.
 */
package com.meituan.android.edfu.cardscanner.maskview;

import android.graphics.Point;
import android.graphics.Rect;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meituan.android.edfu.cardscanner.R;
import com.meituan.android.edfu.cardscanner.common.widget.AnimationView;
import com.meituan.android.edfu.cardscanner.presenter.CardScanPresenterView;
import com.meituan.android.edfu.cardscanner.recognize.RecognizeResult;
import com.meituan.android.edfu.cardscanner.utils.ScreenUtils;

public class BillCameraMaskView extends BaseMaskView {

    private View popView;

    public BillCameraMaskView(FragmentActivity activity, ViewGroup container, CardScanPresenterView presenter) {
        super(activity, container, presenter);
    }

    @Override
    protected void setListeners(View view) {
        super.setListeners(view);
        setupScanView(view);
    }

    @Override
    public void onRecognized(RecognizeResult result) {
        helper.hide();
        showPopView(result.code);
    }

    private void setupScanView(View view) {

        AnimationView scanView = view.findViewById(R.id.scan_view);
        scanView.setAnimationEnable(false);
        scanView.setEnableDrawCorner(false);
        scanView.setBorderEnable(true);
        scanView.setBorderColor(activity.getResources().getColor(R.color.white));

        // The frame is the screen width less 25 dp on each side, with a 325:458 width-to-height
        // ratio. Example: a 1080x2340 screen where 25 dp is 75 px gives left 75, right 1005 and
        // height 930*458/325 = 1310.
        Point screen = ScreenUtils.getScreenSize(activity);
        Rect scanRect = new Rect();
        scanRect.left = ScreenUtils.dp2px(activity, 25);
        scanRect.right = screen.x - scanRect.left;
        int scanHeight = (scanRect.right - scanRect.left) * 458 / 325;
        // Subtraction binds tighter than >>, so this is (screen.y - scanHeight) / 4:
        // (2340-1310)>>2 = 257, making bottom 1567.
        scanRect.top = screen.y - scanHeight >> 2;
        scanRect.bottom = scanRect.top + scanHeight;
        scanView.setRect(scanRect);

        // The tip's top margin sits 25 dp above the frame top, which is 182 px in the example
        // above.
        TextView tipsText = view.findViewById(R.id.tips_tv);
        ((RelativeLayout.LayoutParams) tipsText.getLayoutParams()).topMargin = scanRect.top - ScreenUtils.dp2px(activity, 25);
    }

    protected void showPopView(int type) {
        // The pop-up is inflated and wired only once and then reused; every call adds it to the
        // container again.
        if (popView == null) {
            popView = LayoutInflater.from(activity).inflate(R.layout.layout_edfu_popview, container, false);
            popView.setClickable(true);
            popView.findViewById(R.id.popview_left).setOnClickListener(this::onPopLeftClick);
            popView.findViewById(R.id.popview_right).setOnClickListener(this::onBackClick);
        }
        if (popView != null) {
            TextView subtitleTv = popView.findViewById(R.id.popview_subtitle);

            // Codes 2001, 2002 and 2003 choose specific subtitle strings; any other code uses the
            // generic subtitle.
            switch (type) {
                case 2001:
                    subtitleTv.setText(activity.getString(R.string.popview_subtitle_blur));
                    break;
                case 2002:
                    subtitleTv.setText(activity.getString(R.string.popview_subtitle_horizon));
                    break;
                case 2003:
                    subtitleTv.setText(activity.getString(R.string.popview_subtitle_error));
                    break;
                default:
                    subtitleTv.setText(activity.getString(R.string.popview_subtitle));
                    break;
            }
            container.addView(popView);
        }
    }

    private void onPopLeftClick(View v) {
        presenter.onCancel();
    }

    /**
     * Separate from the base class's private onBackClick: this one only removes the pop-up and
     * does not cancel.
     */
    private void onBackClick(View v) {
        container.removeView(popView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_bill_camera_mask_view;
    }

    @Override
    protected int getBackButtonId() {
        return R.id.img_back;
    }

    @Override
    protected int getTakePictureButtonId() {
        return R.id.img_take_picture;
    }

    @Override
    protected boolean isCaptureEnabled() {
        return false;
    }
}
