/*
 * Shows a captured photo for the user to confirm, then checks it locally and either hands the
 * bitmap on or reports a failure. showCapture adds a CaptureView over the container. Retaking just
 * removes that view. Confirming posts a run through handler that removes the view, asks the
 * presenter to inspect the bitmap with three local algorithms, and hides helper. The inspection
 * callback walks the per-algorithm results in a fixed order and stops at the first one that is
 * missing or has a non-zero code. On construction the camera preview rectangle is computed once
 * and passed to the presenter.
 */
package com.meituan.android.edfu.cardscanner.maskview;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

import com.meituan.android.edfu.cardscanner.common.widget.CaptureView;
import com.meituan.android.edfu.cardscanner.constants.ResultCodes;
import com.meituan.android.edfu.cardscanner.inspect.multiinspect.LocalAlgorithm;
import com.meituan.android.edfu.cardscanner.inspect.multiinspect.MultiInspectResult;
import com.meituan.android.edfu.cardscanner.inspect.multiinspect.PartInspectResult;
import com.meituan.android.edfu.cardscanner.presenter.CardScanPresenterView;
import com.meituan.android.edfu.cardscanner.recognize.RecognizeResult;
import com.meituan.android.edfu.cardscanner.utils.LogUtils2;

import java.util.ArrayList;
import java.util.List;

public class CaptureMaskView extends CameraMaskView {

    public CaptureMaskView(FragmentActivity context, ViewGroup container, CardScanPresenterView presenter) {
        super(context, container, presenter);
        observeLifecycle();
    }

    /**
     * 预览区域：全屏宽度，4:3，距顶部 65dp
     */
    private void observeLifecycle() {
        float density = activity.getResources().getDisplayMetrics().density;
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        // Multiplying before dividing keeps the integer height exact for widths divisible by 3,
        // e.g. 1080 * 4 / 3 = 1440.
        int height = width * 4 / 3;
        int marginTop = (int) (65 * density);
        // Example: widthPixels 1080 at density 3 gives height 1440 and marginTop 195, so
        // previewRect is (0, 195, 1080, 1635).
        Rect previewRect = new Rect(0, marginTop, width, height + marginTop);
        presenter.adjustPreview(previewRect);
    }

    @Override
    public void showCapture(Bitmap bitmap) {
        final CaptureView captureView = new CaptureView(activity);
        captureView.setCaptureImg(bitmap);
        captureView.setOnCaptureResultListener(new CaptureView.OnCaptureResultListener() {
            @Override
            public void onRetake() {
                container.removeView(captureView);
            }

            @Override
            public void onConfirm() {
                // Inspection is posted to handler rather than run inside the click callback, and
                // it reuses the bitmap passed to showCapture.
                handler.post(() -> runInspection(captureView, bitmap));
            }

            private void runInspection(CaptureView captureView, Bitmap bitmap) {
                container.removeView(captureView);
                List<LocalAlgorithm> localAlgorithms = new ArrayList<>();
                localAlgorithms.add(LocalAlgorithm.BLUR);
                localAlgorithms.add(LocalAlgorithm.CLASSIFY);
                localAlgorithms.add(LocalAlgorithm.REMARK);
                // The callback receives the combined result together with the same bitmap, so any
                // failure result can carry the image.
                presenter.inspect(bitmap, localAlgorithms, null, result -> handleInspectResult(bitmap, result));
                helper.hide();
            }

            private void handleInspectResult(Bitmap bitmap, MultiInspectResult result) {
                LogUtils2.logInfo(tag, "inspect result:" + result);
                // A non-zero overall code or an empty result map yields the generic failure with
                // code -1. Failures are still delivered through presenter.onSuccess, as a
                // RecognizeResult carrying an error code.
                if (result.code != 0) {
                    presenter.onSuccess(createFailedResult(bitmap));
                    return;
                }
                if (result.result == null || result.result.size() == 0) {
                    presenter.onSuccess(createFailedResult(bitmap));
                    return;
                }
                // Parts are looked up by each algorithm's value and checked in the order BLUR,
                // CLASSIFY, REMARK. The first part that is absent or non-zero ends the check and
                // its code is reported, e.g. a BLUR code of 4 is returned without looking at
                // CLASSIFY.
                PartInspectResult blurResult = result.result.get(LocalAlgorithm.BLUR.getValue());
                if (blurResult == null || blurResult.code != 0) {
                    presenter.onSuccess(createRecognizeResult(bitmap, blurResult));
                    return;
                }
                PartInspectResult classifyResult = result.result.get(LocalAlgorithm.CLASSIFY.getValue());
                if (classifyResult == null || classifyResult.code != 0) {
                    presenter.onSuccess(createRecognizeResult(bitmap, classifyResult));
                    return;
                }
                PartInspectResult remarkResult = result.result.get(LocalAlgorithm.REMARK.getValue());
                if (remarkResult == null || remarkResult.code != 0) {
                    presenter.onSuccess(createRecognizeResult(bitmap, remarkResult));
                    return;
                }
                // Only when all three parts report code 0 is the bitmap passed on through
                // onBitmap.
                presenter.onBitmap(bitmap);
            }
        });
        container.addView(captureView);
    }

    /**
     * A null part maps to code -1, and the message text is looked up from ResultCodes for
     * whichever code was chosen.
     */
    private RecognizeResult createRecognizeResult(Bitmap bitmap, PartInspectResult result) {
        RecognizeResult recognizeResult = new RecognizeResult();
        recognizeResult.image = bitmap;
        recognizeResult.code = result != null ? result.code : -1;
        recognizeResult.recResult = ResultCodes.getMessage(recognizeResult.code);
        recognizeResult.type = 9;
        return recognizeResult;
    }

    /**
     * Used when the whole inspection fails or returns no parts. It has the same code -1 and type 9
     * as a missing part, but a fixed message instead of a ResultCodes lookup.
     */
    private RecognizeResult createFailedResult(Bitmap bitmap) {
        RecognizeResult result = new RecognizeResult();
        result.image = bitmap;
        result.code = -1;
        result.type = 9;
        result.recResult = "门头图检测失败";
        return result;
    }

}
