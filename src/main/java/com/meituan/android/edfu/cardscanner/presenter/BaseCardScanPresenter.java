/*
 * Shared presenter base that holds the activity, camera view, mask view and a detection engine,
 * and maps the scan view calls onto them. Subclasses must call initDetector in their constructor;
 * the detector is null until then, and inspect, recognize and stop all use it. A bitmap goes from
 * onBitmap through detector.recognize to handleResult, which reports timing and hands the result
 * to the mask view. onSuccess passes the result to CardScanner and finishes the activity, and
 * onCancel reports a user-cancel error the same way.
 */
package com.meituan.android.edfu.cardscanner.presenter;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

import com.meituan.android.edfu.camerainterface.camera.AspectRatio;
import com.meituan.android.edfu.camerainterface.camera.PreviewSize;
import com.meituan.android.edfu.cardscanner.CardScanner;
import com.meituan.android.edfu.cardscanner.constants.ResultCodes;
import com.meituan.android.edfu.cardscanner.detector.DetectProcessorImpl;
import com.meituan.android.edfu.cardscanner.detector.DetectionEngine;
import com.meituan.android.edfu.cardscanner.inspect.InspectContext;
import com.meituan.android.edfu.cardscanner.inspect.multiinspect.FloatValue;
import com.meituan.android.edfu.cardscanner.inspect.multiinspect.InspectCallback;
import com.meituan.android.edfu.cardscanner.inspect.multiinspect.LocalAlgorithm;
import com.meituan.android.edfu.cardscanner.maskview.MaskView;
import com.meituan.android.edfu.cardscanner.model.LoadProgressListener;
import com.meituan.android.edfu.cardscanner.recognize.RecognizeResult;
import com.meituan.android.edfu.cardscanner.tools.CardScannerMonitor;
import com.meituan.android.edfu.cardscanner.utils.LogUtils2;
import com.meituan.android.edfu.edfucamera.cameraview.EdfuCameraView;

import java.util.HashMap;
import java.util.List;

public abstract class BaseCardScanPresenter implements LoadProgressListener, CardScanView {

    /**
     * Uses the runtime class name, so logs name the concrete subclass.
     */
    protected final String tag = getClass().getSimpleName();

    protected DetectionEngine detector;

    protected FragmentActivity activity;

    protected EdfuCameraView cameraView;

    protected MaskView maskView;

    protected int detectType;

    /**
     * Subtracted from System.currentTimeMillis in each timing report, so it must come from the
     * same clock.
     */
    protected long startTime;

    public BaseCardScanPresenter(FragmentActivity activity, EdfuCameraView cameraView, int detectType, long startTime) {
        this.cameraView = cameraView;
        this.activity = activity;
        this.detectType = detectType;
        this.startTime = startTime;
    }

    protected abstract int getDetectType();

    protected void initDetector() {
        detector = new DetectProcessorImpl(detectType, this);
        // The new engine is reset straight after creation, before any frame or bitmap reaches it.
        detector.reset();
    }

    public void setFlashOn(boolean on) {
        // true maps to 2 and false to 0; isFlashOn in SimpleCardScanPresenter treats only 2 as on.
        cameraView.setFlash(on ? 2 : 0);
    }

    @Override
    public void onCancel() {
        // The error is sent to CardScanner before the activity finishes.
        CardScanner.getInstance().notifyError(ResultCodes.ERR_USER_CANCEL, ResultCodes.getMessage(ResultCodes.ERR_USER_CANCEL));
        activity.finish();
    }

    protected void runInspect(InspectContext ctx,
            @NonNull List<LocalAlgorithm> algorithms, List<FloatValue> threshold,
            @NonNull InspectCallback callback) {
        // Passes the context's stored frame and corner features; inspect below passes a bitmap
        // with null corners instead.
        detector.inspectFrame(ctx.algorithm, ctx.corners, algorithms, threshold,  callback);
    }

    @Override
    public void inspect(Bitmap bitmap, @NonNull List<LocalAlgorithm> algorithms,
            List<FloatValue> threshold,
            @NonNull InspectCallback callback) {
        detector.inspect(bitmap, null, algorithms, threshold, callback);
    }

    @Override
    public void onBitmap(Bitmap bitmap) {
        detector.recognize(bitmap, this::handleResult);
    }

    /**
     * Private, so subclasses cannot override it; a subclass needing different handling overrides
     * onBitmap.
     */
    private void handleResult(RecognizeResult result) {
        LogUtils2.logInfo(tag, result.toString());
        reportResult(result);
        maskView.onRecognized(result);
    }

    @Override
    public void adjustPreview(@NonNull Rect rect) {
        // The camera view must sit in a FrameLayout, or this cast throws ClassCastException.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) cameraView.getLayoutParams();
        int width = rect.right - rect.left;
        int height = rect.bottom - rect.top;
        params.height = rect.bottom - rect.top;
        params.width = rect.right - rect.left;
        // The margins place the view's top-left corner at the rect's top-left.
        params.topMargin = rect.top;
        params.leftMargin = rect.left;
        cameraView.setLayoutParams(params);
        PreviewSize previewSize = new PreviewSize(width, height);
        cameraView.setPreviewSize(previewSize);
        cameraView.setAspectRatio(chooseAspectRatio(previewSize));
    }

    @Override
    public void onSuccess(RecognizeResult result) {
        // The result goes out before the activity finishes, and success time is reported after
        // both.
        CardScanner.getInstance().notifyResult(result);
        activity.finish();
        CardScannerMonitor.getInstance()
                .reportTiming("edfucardscanner_bill_success", System.currentTimeMillis() - startTime);
    }

    @Override
    public void setZoom(float zoom) {
        cameraView.getCameraController().setZoom(zoom);
    }

    @Override
    public float getZoom() {
        return cameraView.getCameraController().getZoom();
    }

    @Override
    public float getMaxZoom() {
        return cameraView.getCameraController().getMaxZoom();
    }

    @Override
    public float getMinZoom() {
        return cameraView.getCameraController().getMinZoom();
    }

    public void stop() {
        // Only the detector is released here; subclasses extend this for their own resources.
        detector.destroy();
    }

    @Override
    public void onLoadStart() {

    }

    @Override
    public void onLoadComplete(boolean success) {
        LogUtils2.logInfo(tag, "model and library load " + (success ? "SUCCESS" : "FAILED"));
    }

    protected void reportResult(RecognizeResult result) {
        HashMap<String, String> bizMap = new HashMap<>();
        // SUCCEED is 1 for code 0 and 0 for any other code.
        bizMap.put("SUCCEED", String.valueOf(result.code == 0 ? 1 : 0));
        bizMap.put("DETECT_CAPABILITY",
                String.valueOf(CardScanner.getInstance().getRecognizeConfig().getDetectCapability()));
        CardScannerMonitor.getInstance().reportTimingWithParams("cardscanner_total_time",
                System.currentTimeMillis() - startTime, bizMap);
    }

    private AspectRatio chooseAspectRatio(PreviewSize previewSize) {
        AspectRatio desireRatio;
        double ratio = previewSize.getWidth() * 1.0f / previewSize.getHeight();
        // Picks the nearer of 16:9 and 4:3 by width/height: 1920x1080 gives 1.78, so 16:9;
        // 1080x1920 gives 0.56, nearer 1.33, so 4:3. A zero height gives infinity or NaN, both of
        // which fall to 4:3.
        if (Math.abs(ratio - 16.0 / 9) < Math.abs(ratio - 4.0 / 3)) {
            desireRatio = AspectRatio.of(16, 9);
        } else {
            desireRatio = AspectRatio.of(4, 3);
        }

        return desireRatio;
    }
}
