/*
 * Scan overlay for rectangular cards, offering a vertical or horizontal framing and tip text that
 * follows the phone's orientation. bindViews wires two toggle buttons, two rotate-phone hints, the
 * scan frame border and the tip text. The buttons update selectedSide, the presenter's model type
 * and the scan view's direction. onOrientationChanged compares the reported orientation with
 * selectedSide to decide whether to show a rotate hint, and re-places the tip text through
 * layoutTips. Failed inspections replace the tip text with a message chosen by cardType and the
 * inspection code.
 */
package com.meituan.android.edfu.cardscanner.maskview;

import android.graphics.Point;
import android.graphics.Rect;
import android.support.annotation.StringRes;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.meituan.android.edfu.cardscanner.ResourceIds;
import com.meituan.android.edfu.cardscanner.common.widget.ImageTextView;
import com.meituan.android.edfu.cardscanner.inspect.multiinspect.MultiInspectResult;
import com.meituan.android.edfu.cardscanner.presenter.RectCardScanView;
import com.meituan.android.edfu.cardscanner.recognize.RecognizeResult;
import com.meituan.android.edfu.cardscanner.ui.RotatePhoneView;
import com.meituan.android.edfu.cardscanner.utils.ScreenUtils;
import com.meituan.android.edfu.cardscanner.CardScanner;

public class LicenseMaskView extends BaseScanMaskView {

    /**
     * 0 means vertical framing and 1 horizontal. onOrientationChanged compares it directly with
     * the orientation value, so both use the same 0/1 scale.
     */
    private int selectedSide = 0;     //default vertical
    private RotatePhoneView horizontalTip, verticalTip;
    private TextView tipsText;
    private ImageTextView horizontalButton, verticalButton;
    /**
     * Selects the tip string set in getTipStringRes. Types 4 and 5 each have their own set, and
     * any other value falls back to type 4's default tip.
     */
    private final int cardType;

    public LicenseMaskView(FragmentActivity context, ViewGroup container, RectCardScanView presenter,
            int cardType) {
        super(context, container, presenter);
        this.cardType = cardType;
    }

    @Override
    public void onOrientationChanged(int orientation, int angle) {
        // True when the phone's orientation differs from the chosen framing, e.g. framing 0 while
        // the phone reports 1. In that case the matching rotate hint is shown; otherwise both
        // hints are hidden below.
        boolean isSelectedChanged = selectedSide != orientation;
        layoutTips(orientation);
        if (orientation == 0) {           //竖着拍
            tipsText.setRotation(0);
            if (isSelectedChanged) {
                horizontalTip.setVisibility(View.VISIBLE);
                verticalTip.setVisibility(View.GONE);
            }
        } else {                                                 //横着拍
            // With the pivot at the top-left, a 90 degree turn makes the text run downward while
            // its height extends leftward. layoutTips relies on this when it places the text in
            // orientation 1.
            tipsText.setPivotX(0);
            tipsText.setPivotY(0);
            tipsText.setRotation(90);
            if (isSelectedChanged) {
                verticalTip.setVisibility(View.VISIBLE);
                horizontalTip.setVisibility(View.GONE);
            }
        }
        if (!isSelectedChanged) {
            horizontalTip.setVisibility(View.GONE);
            verticalTip.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRecognized(RecognizeResult result) {
        presenter.onSuccess(result);
    }

    @Override
    public void onInspectResult(MultiInspectResult result) {
        // The superclass handles the result first. A null result or code 0 leaves the current tip
        // unchanged.
        super.onInspectResult(result);
        if (result == null || result.code == 0) {
            return;
        }
        handler.post(() -> showInspectError(result));
    }

    private void showInspectError(MultiInspectResult result) {
        String message = activity.getString(getTipStringRes(result.code));
        // In debug mode the inspection's own message is appended on a second line.
        if (CardScanner.getInstance().getRecognizeConfig().isDebugMode()) {
            message = message + "\n" + result.message;
        }
        tipsText.setText(message);
    }

    @Override
    protected void bindViews(View view) {
        super.bindViews(view);
        horizontalButton = view.findViewById(ResourceIds.ViewIds.img_horizontal);
        verticalButton = view.findViewById(ResourceIds.ViewIds.img_vertical);
        horizontalButton.setImageAndText(ResourceIds.DrawableIds.license_horizontal,
                activity.getString(ResourceIds.StringIds.horizontal_license));
        verticalButton.setImageAndText(ResourceIds.DrawableIds.license_vertical,
                activity.getString(ResourceIds.StringIds.vertical_license));
        // The vertical button starts selected, matching the initial selectedSide of 0.
        horizontalButton.setSelected(false);
        verticalButton.setSelected(true);
        // Each handler acts only when passed false, so a call with true leaves the framing as it
        // is.
        horizontalButton.setOnSelectListener(isSelected -> this.selectHorizontal(isSelected));
        verticalButton.setOnSelectListener(isSelected -> this.selectVertical(isSelected));
        horizontalTip = view.findViewById(ResourceIds.ViewIds.rotate_horizontal_tip);
        horizontalTip.showTip(ResourceIds.DrawableIds.icon_rotate_tip,
                activity.getResources().getString(ResourceIds.StringIds.change_orientation));
        horizontalTip.setContainerBG(ResourceIds.DrawableIds.tips_bg_rectangle_shape);
        verticalTip = view.findViewById(ResourceIds.ViewIds.rotate_vertical_tip);
        // This hint is turned 90 degrees, like the tip text in the sideways orientation.
        verticalTip.setRotation(90);
        verticalTip.showTip(ResourceIds.DrawableIds.icon_rotate_right,
                activity.getResources().getString(ResourceIds.StringIds.change_orientation));
        verticalTip.setContainerBG(ResourceIds.DrawableIds.tips_bg_rectangle_shape);

        scanView.setEnableDrawCorner(false);
        scanView.setBorderEnable(true);
        scanView.setBorderColor(activity.getResources().getColor(ResourceIds.ColorIds.card_corner_color));

        tipsText = view.findViewById(ResourceIds.ViewIds.text_tips);
        // Code 0 matches no error case, so this shows the default tip for cardType.
        tipsText.setText(getTipStringRes(0));
        layoutTips(selectedSide);
        ImageView cornerImage = view.findViewById(ResourceIds.ViewIds.scan_rect_corner);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) cornerImage.getLayoutParams();
        // The corner image is 20 px larger than scanRect and shifted 10 px up and left, so it
        // frames the rectangle with 10 px on every side.
        params.width = scanRect.width() + 20;
        params.height = scanRect.height() + 20;
        params.leftMargin = scanRect.left - 10;
        params.topMargin = scanRect.top - 10;

    }

    /**
     * Switches to horizontal framing: marks the buttons, sets selectedSide to 1, passes it to the
     * presenter as the model type and makes the scan view horizontal. selectVertical mirrors this
     * with 0.
     */
    private void selectHorizontal(boolean selected) {
        if (!selected) {
            horizontalButton.setSelected(true);
            verticalButton.setSelected(false);
            selectedSide = 1;
            presenter.setModelType(selectedSide);
            scanView.setVertical(false);
        }
    }

    private void selectVertical(boolean selected) {
        if (!selected) {
            verticalButton.setSelected(true);
            horizontalButton.setSelected(false);
            selectedSide = 0;
            presenter.setModelType(selectedSide);
            scanView.setVertical(true);
        }
    }

    @Override
    protected int getLayoutId() {
        return ResourceIds.LayoutIds.layout_license_scan_mask_view;
    }

    @Override
    protected int getScanViewId() {
        return ResourceIds.ViewIds.scan_view;
    }

    @Override
    protected int getBackButtonId() {
        return ResourceIds.ViewIds.img_back;
    }

    @Override
    protected Rect getScanRect() {
        Point screenSize = ScreenUtils.getScreenSize(activity);
        float rectY = screenSize.y * .13F;
        int rectHeight = (int) (screenSize.y * 0.6F);
        float rectWidth = rectHeight / 1.4114907F;
        Rect rect = new Rect();
        // Example on a 1080 x 1920 screen: top 249, height 1152, width 816, giving left 132, right
        // 948 and bottom 1401. Right mirrors left so the rect stays horizontally centred.
        rect.left = (screenSize.x - (int) rectWidth) / 2;
        rect.right = screenSize.x - rect.left;
        rect.top = (int) rectY;
        rect.bottom = rect.top + rectHeight;
        return rect;
    }

    private void layoutTips(int orientation) {
        if (orientation == 0) {
            // Orientation 0 places the text 28 dp below the scan rect and centres it horizontally
            // using getViewWidth.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) tipsText.getLayoutParams();
            layoutParams.topMargin = scanRect.bottom + ScreenUtils.dp2px(activity, 28);
            layoutParams.leftMargin = (scanRect.left + scanRect.right - getViewWidth(tipsText)) / 2;
            tipsText.setLayoutParams(layoutParams);
        } else if (orientation == 1) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) tipsText.getLayoutParams();
            // In orientation 1 the rotated text's width runs vertically, so it is centred on the
            // rect's vertical midpoint. Its height is added to leftMargin because the turned text
            // extends leftward from its pivot, which puts its visible edge at scanRect.left.
            layoutParams.topMargin = (scanRect.top + scanRect.bottom - getViewWidth(tipsText)) / 2;
            layoutParams.leftMargin = scanRect.left + getViewHeight(tipsText);
            tipsText.setLayoutParams(layoutParams);
        }
    }

    @StringRes
    private int getTipStringRes(int code) {
        // Codes 4 and 11 get dedicated tips for card types 4 and 5. Any other code, including 0,
        // gets that type's default tip.
        if (cardType == 4) {
            switch (code) {
                case 4:
                    return ResourceIds.StringIds.license_blur_tips;
                case 11:
                    return ResourceIds.StringIds.license_integrity_tips;
            }
            return ResourceIds.StringIds.license_scanner_tips;
        } else if (cardType == 5) {
            switch (code) {
                case 4:
                    return ResourceIds.StringIds.permission_blur_tips;
                case 11:
                    return ResourceIds.StringIds.permission_integrity_tips;
            }
            return ResourceIds.StringIds.permission_scanner_tips;
        }
        return ResourceIds.StringIds.license_scanner_tips;
    }

}
