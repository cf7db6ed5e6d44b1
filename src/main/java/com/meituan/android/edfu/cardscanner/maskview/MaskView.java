/*
 * Contract for a mask overlay: it supplies its view and receives the recognition result.
 */
package com.meituan.android.edfu.cardscanner.maskview;

import android.view.View;

import com.meituan.android.edfu.cardscanner.recognize.RecognizeResult;

public interface MaskView {
    View getView();

    void onRecognized(RecognizeResult result);
}
