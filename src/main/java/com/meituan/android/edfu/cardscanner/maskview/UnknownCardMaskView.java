/*
 * Reuses LicenseMaskView's scanning overlay and behaviour, with its own layout resource and a
 * white scan-frame border.
 */
package com.meituan.android.edfu.cardscanner.maskview;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.android.edfu.cardscanner.ResourceIds;
import com.meituan.android.edfu.cardscanner.presenter.RectCardScanView;

/**
 * 未知类型的卡片检测,复用license mask view
 */
public class UnknownCardMaskView extends LicenseMaskView {

    public UnknownCardMaskView(FragmentActivity context, ViewGroup container, RectCardScanView presenter,
            int cardType) {
        super(context, container, presenter, cardType);
    }

    @Override
    protected void bindViews(View view) {
        // The inherited binding runs first, so this white colour replaces the border colour it
        // set.
        super.bindViews(view);
        scanView.setBorderColor(activity.getResources().getColor(ResourceIds.ColorIds.white));
    }

    @Override
    protected int getLayoutId() {
        return ResourceIds.LayoutIds.layout_unknown_scan_mask_view;
    }
}
