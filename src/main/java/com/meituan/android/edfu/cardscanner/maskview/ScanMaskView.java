/*
 * Scan mask contract: adds orientation callbacks and the receipt of inspection results to
 * MaskView.
 */
package com.meituan.android.edfu.cardscanner.maskview;

import com.meituan.android.edfu.cardscanner.OrientationListener;
import com.meituan.android.edfu.cardscanner.inspect.multiinspect.MultiInspectResult;

public interface ScanMaskView extends OrientationListener, MaskView {
    void onInspectResult(MultiInspectResult result);
}
