/*
 * Contract a scan page uses to drive its presenter: zoom, recognizing or inspecting a captured
 * bitmap, sizing the preview, and reporting success or cancel.
 */
package com.meituan.android.edfu.cardscanner.presenter;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.support.annotation.NonNull;

import com.meituan.android.edfu.cardscanner.inspect.multiinspect.FloatValue;
import com.meituan.android.edfu.cardscanner.inspect.multiinspect.InspectCallback;
import com.meituan.android.edfu.cardscanner.inspect.multiinspect.LocalAlgorithm;
import com.meituan.android.edfu.cardscanner.recognize.RecognizeResult;

import java.util.List;

public interface CardScanView {
    void setZoom(float zoom);

    void onBitmap(Bitmap bitmap);

    /**
     * The threshold may be null; the algorithm list and the callback must not be.
     */
    void inspect(Bitmap bitmap, @NonNull List<LocalAlgorithm> algorithms, List<FloatValue> threshold,
            @NonNull InspectCallback callback);

    void adjustPreview(@NonNull Rect rect);

    void onSuccess(RecognizeResult result);

    void onCancel();

    float getZoom();

    float getMaxZoom();

    float getMinZoom();
}
