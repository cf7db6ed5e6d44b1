/*
 * Sets up the capture overlay's controls: a flash toggle kept in step with the presenter, and a
 * fixed, non-animated scan frame with a corner image and tip text placed around it. setListeners
 * runs the superclass wiring, then binds the flash switch and lays out the frame in one pass.
 * onResume2 re-reads the flash state so the switch matches the presenter.
 */
package com.meituan.android.edfu.cardscanner.maskview;

import android.graphics.Point;
import android.graphics.Rect;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meituan.android.edfu.cardscanner.ResourceIds;
import com.meituan.android.edfu.cardscanner.common.widget.AnimationView;
import com.meituan.android.edfu.cardscanner.presenter.CardScanPresenterView;
import com.meituan.android.edfu.cardscanner.utils.ScreenUtils;

/**
 * 拍车牌照片界面蒙层,复合了扫描和拍摄功能
 */
public class PlateCameraMaskView extends CameraMaskView {

    /**
     * Its selected state mirrors presenter.isFlashOn(). It is set on each toggle and again in
     * onResume2.
     */
    private ImageView flashSwitch;

    public PlateCameraMaskView(FragmentActivity context, ViewGroup container, CardScanPresenterView presenter) {
        super(context, container, presenter);
    }

    @Override
    protected int getLayoutId() {
        return ResourceIds.LayoutIds.layout_plate_camera_mask_view;
    }

    @Override
    protected int getBackButtonId() {
        return ResourceIds.ViewIds.img_back;
    }

    @Override
    protected int getTakePictureButtonId() {
        return ResourceIds.ViewIds.img_take_picture;
    }

    @Override
    protected void setListeners(View contentView) {
        super.setListeners(contentView);
        flashSwitch = contentView.findViewById(ResourceIds.ViewIds.flash_switch);
        // Clicks on the flash switch go to onBackClick, which flips the flash state.
        flashSwitch.setOnClickListener(v -> onBackClick(v));
        // onTakePictureClick is called directly here, not from a click, so the frame is laid out
        // once while the listeners are set.
        onTakePictureClick(contentView);
    }

    /**
     * 点击闪光灯开关按钮
     *
     * @param v
     */
    private void onBackClick(View v) {
        // Reads the presenter's current flash state and sets the opposite on both the presenter
        // and the switch, so the two stay in step.
        if (presenter.isFlashOn()) {
            flashSwitch.setSelected(false);
            presenter.setFlashOn(false);
        } else {
            flashSwitch.setSelected(true);
            presenter.setFlashOn(true);
        }
    }

    @Override
    protected void onResume2() {
        flashSwitch.setSelected(presenter.isFlashOn());
    }

    private void onTakePictureClick(View contentView) {
        // 更新到指定的预览
        Point screenSize = ScreenUtils.getScreenSize(activity);
        // The rect uses the same sizing as LicenseMaskView.getScanRect. On a 1080 x 1920 screen it
        // is (132, 249, 948, 1401).
        float rectY = screenSize.y * .13F;
        int rectHeight = (int) (screenSize.y * 0.6F);
        float rectWidth = rectHeight / 1.4114907F;
        Rect rect = new Rect();
        rect.left = (screenSize.x - (int) rectWidth) / 2;
        rect.right = screenSize.x - rect.left;
        rect.top = (int) rectY;
        rect.bottom = rect.top + rectHeight;
        AnimationView scanView = contentView.findViewById(ResourceIds.ViewIds.scan_view);
        // The scan view gets this rect directly and draws it with a border, no corners and no
        // animation.
        scanView.setRect(rect);
        scanView.setBorderEnable(true);
        scanView.setBorderColor(activity.getResources().getColor(ResourceIds.ColorIds.card_corner_color));
        scanView.setEnableDrawCorner(false);
        scanView.setAnimating(false);  // 关掉动画
        ImageView cornerImage = contentView.findViewById(ResourceIds.ViewIds.scan_rect_corner);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cornerImage.getLayoutParams();
        // The corner image surrounds the rect with a 10 px margin on each side.
        params.width = rect.width() + 20;
        params.height = rect.height() + 20;
        params.leftMargin = rect.left - 10;
        params.topMargin = rect.top - 10;
        TextView tipsView = contentView.findViewById(ResourceIds.ViewIds.tips_tv);
        params = (RelativeLayout.LayoutParams) tipsView.getLayoutParams();
        // The tip text's top margin is 20 dp below the rect's top edge.
        params.topMargin = rect.top + ScreenUtils.dp2px(activity, 20);
    }
}
