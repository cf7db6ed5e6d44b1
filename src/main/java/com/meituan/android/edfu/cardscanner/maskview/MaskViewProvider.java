/*
 * Lets any implementation supply masks. createMaskView builds capture masks bound to a
 * CardScanPresenterView, and createScanMaskView builds live-scan masks bound to a
 * RectCardScanView, each from the card type and side.
 */
package com.meituan.android.edfu.cardscanner.maskview;

import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

import com.meituan.android.edfu.cardscanner.presenter.CardScanPresenterView;
import com.meituan.android.edfu.cardscanner.presenter.RectCardScanView;

public interface MaskViewProvider {

    MaskView createMaskView(FragmentActivity activity, ViewGroup container,
                            CardScanPresenterView presenter, int cardType, String cardSide);

    ScanMaskView createScanMaskView(FragmentActivity activity, ViewGroup container,
                                    RectCardScanView presenter, int cardType, String cardSide);

}
