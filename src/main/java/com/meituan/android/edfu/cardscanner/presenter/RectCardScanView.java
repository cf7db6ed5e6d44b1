/*
 * Adds the model type and the on-screen inspection rect to the scan view.
 */
package com.meituan.android.edfu.cardscanner.presenter;

import android.graphics.Rect;

// 自动轮切页面
public interface RectCardScanView extends CardScanView {

    void setModelType(int modelType);

    void setInspectRect(Rect rect);
}
