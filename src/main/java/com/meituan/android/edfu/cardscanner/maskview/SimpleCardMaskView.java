/*
 * Scan overlay for a two-sided card, where cardSide 1 selects the front and any other value the
 * reverse. The scan rectangle is centred on screen with fixed side margins and a fixed aspect.
 * bindViews places the tip text above it and shows either imgHead or imgNation inside it,
 * depending on the side. Failed inspections replace the tip with a message chosen from the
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

import com.meituan.android.edfu.cardscanner.CardScanner;
import com.meituan.android.edfu.cardscanner.ResourceIds;
import com.meituan.android.edfu.cardscanner.inspect.multiinspect.MultiInspectResult;
import com.meituan.android.edfu.cardscanner.presenter.RectCardScanView;
import com.meituan.android.edfu.cardscanner.recognize.RecognizeResult;
import com.meituan.android.edfu.cardscanner.utils.ScreenUtils;

public class SimpleCardMaskView extends BaseScanMaskView implements ScanMaskView {

    private int cardSide;//正面或者反面
    private TextView tipsText;

    public SimpleCardMaskView(FragmentActivity context, ViewGroup container, RectCardScanView resulter,
            int side) {
        super(context, container, resulter);
        cardSide = side;
    }

    /**
     * Orientation changes are ignored, so this overlay keeps a single layout.
     */
    @Override
    public void onOrientationChanged(int orientation, int angle) {

    }

    @Override
    public void onRecognized(RecognizeResult result) {
        presenter.onSuccess(result);
    }

    @Override
    public void onInspectResult(MultiInspectResult result) {
        super.onInspectResult(result);
        // A null result or code 0 leaves the tip as it is. Other codes are shown through handler,
        // with the inspection message appended in debug mode.
        if (result == null || result.code == 0) {
            return;
        }
        handler.post(() -> showInspectError(result));
    }

    private void showInspectError(MultiInspectResult result) {
        String message = activity.getString(getTipStringRes(result.code));
        if (CardScanner.getInstance().getRecognizeConfig().isDebugMode()) {
            message = message + "\n" + result.message;
        }
        tipsText.setText(message);
    }

    @Override
    protected void bindViews(View view) {
        super.bindViews(view);
        tipsText = view.findViewById(ResourceIds.ViewIds.text_tips);
        tipsText.setText(activity.getString(getTipStringRes(0)));
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) tipsText.getLayoutParams();
        // The tip sits 62 dp above the scan rect's top edge.
        layoutParams.topMargin = scanRect.top - ScreenUtils.dp2px(activity, 62);

        ImageView imgHead = view.findViewById(ResourceIds.ViewIds.img_head);
        ImageView imgNation = view.findViewById(ResourceIds.ViewIds.img_icon_nation);
        // Side 1 shows imgHead; any other side shows imgNation.
        if (cardSide == 1) {
            imgHead.setVisibility(View.VISIBLE);
            imgNation.setVisibility(View.GONE);
        } else {
            imgHead.setVisibility(View.GONE);
            imgNation.setVisibility(View.VISIBLE);
        }
        FrameLayout.LayoutParams headNationLayoutParams = (FrameLayout.LayoutParams) imgHead.getLayoutParams();
        // The two images get different offsets from the rect top, 39 dp and 32 dp, and both
        // offsets are set whichever image is visible.
        headNationLayoutParams.topMargin = scanRect.top + ScreenUtils.dp2px(activity, 39);

        headNationLayoutParams = (FrameLayout.LayoutParams) imgNation.getLayoutParams();
        headNationLayoutParams.topMargin = scanRect.top + ScreenUtils.dp2px(activity, 32);
    }

    @Override
    protected int getLayoutId() {
        return ResourceIds.LayoutIds.layout_scan_mask_view;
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
        Rect rect = new Rect();
        rect.left = ScreenUtils.dp2px(activity, 29);
        rect.right = screenSize.x - rect.left;
        // Example: 1080 x 1920 at density 3 gives a 29 dp margin of 87 px and a width of 906 px.
        // The height is 906 * 200 / 317, about 571, so top is 674 and bottom is 1245, centring the
        // rect vertically.
        int rectHeight = (int) ((screenSize.x - ScreenUtils.dp2px(activity, 29) * 2) * 200F / 317F);
        rect.top = (screenSize.y - rectHeight) / 2;
        rect.bottom = rect.top + rectHeight;
        return rect;
    }

    @StringRes
    protected int getTipStringRes(int code) {
        // Codes 3 and 4 share the occlusion tip, and code 5 picks the side-specific error tip.
        // Every unlisted code, including the 0 used at bind time, gets the side's default tip.
        switch (code) {
            case 2:
                return ResourceIds.StringIds.cardscan_reflect_tips;
            case 3:
            case 4:
                return ResourceIds.StringIds.cardscan_occlution_tips;
            case 5:
                return cardSide == 1 ? ResourceIds.StringIds.cardscan_front_errortips
                        : ResourceIds.StringIds.cardscan_reverse_errortips;
            case 6:
                return ResourceIds.StringIds.cardscan_oblique_tips;
            default:
                return cardSide == 1 ? ResourceIds.StringIds.cardscan_front_tips
                        : ResourceIds.StringIds.cardscan_reverse_tips;
        }
    }
}
