package com.meituan.android.edfu.mbar.camera.decode;

import com.meituan.android.edfu.mbar.camera.decode.impl.CodeBrightnessInfo;
import com.meituan.android.edfu.mbar.camera.decode.impl.DecodeResult;

/**
 * Stand-in for the mbar decoder's callback (see mbar.camera.DecodeManager).
 */
public interface DecodeCallback {
    void onDecodeSuccess(DecodeResult result);

    void onReset();

    void onZoomRequired(float zoomRatio);

    void onBrightnessInfo(CodeBrightnessInfo info);
}
