/*
 * Builds the overlay that the scanner library draws over the camera preview. createMaskView wraps
 * the preview holder in a CameraMaskView and passes it the business type. It sets a custom frame
 * ratio and tips only for business types "8" and "-1", so any other type keeps the CameraMaskView
 * defaults.
 */
package com.meituan.android.grocery.gms.business.aicamera;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.meituan.android.edfu.cardscanner.maskview.MaskView;
import com.meituan.android.edfu.cardscanner.maskview.MaskViewProvider;
import com.meituan.android.edfu.cardscanner.maskview.ScanMaskView;
import com.meituan.android.edfu.cardscanner.presenter.CardScanPresenterView;
import com.meituan.android.edfu.cardscanner.presenter.RectCardScanView;
import com.meituan.android.grocery.gms.business.aicamera.view.CameraMaskView;

public class CardScannerMaskViewFactory implements MaskViewProvider {
    @Override
    public MaskView createMaskView(FragmentActivity activity, ViewGroup preViewHolder, CardScanPresenterView presenterView, int mode, String businessType) {
        CameraMaskView maskView = new CameraMaskView(activity, preViewHolder, presenterView);

        maskView.setPhotoType(businessType);
        // The match is on strings because the module passes String.valueOf(type). A JavaScript
        // type of -1 arrives here as "-1" even though recognition runs with type 8, which lets the
        // two cases get different frames: 0.13 with plate tips or 0.5 with cargo-compartment tips.
        if (TextUtils.equals(businessType, String.valueOf(8))) {
            maskView.setFrameRatio(0.13f);
            maskView.setTips("车牌上无遮挡物，摄像头正对车牌\n确保车牌四角在红框内");
        } else if (TextUtils.equals(businessType, String.valueOf(-1))) {
            maskView.setFrameRatio(0.5f);
            maskView.setTips("打开车尾门，摄像头正对车厢\n确保车厢四角在红框内");
        }

        return maskView;
    }

    @Override
    public ScanMaskView createScanMaskView(FragmentActivity activity, ViewGroup preViewHolder, RectCardScanView presenterView, int mode, String businessType) {
        return null;
    }
}
