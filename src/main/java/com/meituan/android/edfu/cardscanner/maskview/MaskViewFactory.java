/*
 * Chooses a mask class from the card type, and falls back to a default class for any type it
 * doesn't list.
 */
package com.meituan.android.edfu.cardscanner.maskview;

import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

import com.meituan.android.edfu.cardscanner.presenter.CardScanPresenterView;
import com.meituan.android.edfu.cardscanner.presenter.RectCardScanView;

public class MaskViewFactory implements MaskViewProvider {

    @Override
    public MaskView createMaskView(FragmentActivity activity, ViewGroup container,
                                   CardScanPresenterView presenter, int cardType, String cardSide) {
        // Types 8, 3 and 9 get the plate, bill and capture masks; every other value, negatives
        // included, gets CameraMaskView.
        switch (cardType) {
            case 8:
                return new PlateCameraMaskView(activity, container, presenter);
            case 3:
                return new BillCameraMaskView(activity, container, presenter);
            case 9:
                return new CaptureMaskView(activity, container, presenter);
            default:
                return new CameraMaskView(activity, container, presenter);
        }
    }

    @Override
    public ScanMaskView createScanMaskView(FragmentActivity activity, ViewGroup container,
                                           RectCardScanView presenter, int cardType, String cardSide) {
        // Type 0 maps to the unknown-card mask, types 1, 2, 6 and 7 to the simple card mask, and
        // types 4 and 5 to the license mask, each of which receives cardType. Any other value gets
        // DefaultScanMaskView, which is not given the type.
        switch (cardType) {
            case 0:
                return new UnknownCardMaskView(activity, container, presenter, cardType);
            case 1:
            case 2:
            case 6:
            case 7:
                return new SimpleCardMaskView(activity, container, presenter, cardType);
            case 4:
            case 5:
                return new LicenseMaskView(activity, container, presenter, cardType);
            default:
                return new DefaultScanMaskView(activity, container, presenter);
        }
    }
}
