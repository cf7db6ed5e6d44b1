/*
 * Runs a live card scan on camera preview frames and falls back to photo mode when time runs out
 * or the model fails to load. While the scanning flag is set, each preview frame is placed in one
 * shared InspectContext with features of the inspect rect and sent through the base class's
 * runInspect. An inspect result with code 0 clears the flag so later frames are dropped; a failed
 * recognition of a bitmap sets it again and resumes the preview. A countdown timer finishing and a
 * failed load both go through switchToPhoto. setMaskView must run before frames arrive and before
 * stop.
 */
package com.meituan.android.edfu.cardscanner.presenter;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;

import com.meituan.android.edfu.cardscanner.CardScanner;
import com.meituan.android.edfu.cardscanner.OrientationDetector;
import com.meituan.android.edfu.cardscanner.RotationListener;
import com.meituan.android.edfu.cardscanner.inspect.InspectContext;
import com.meituan.android.edfu.cardscanner.inspect.multiinspect.MultiInspectResult;
import com.meituan.android.edfu.cardscanner.maskview.ScanMaskView;
import com.meituan.android.edfu.cardscanner.model.LoadProgressListener;
import com.meituan.android.edfu.cardscanner.recognize.RecognizeResult;
import com.meituan.android.edfu.cardscanner.tools.CardScannerMonitor;
import com.meituan.android.edfu.cardscanner.ui.TickCountDownTimer;
import com.meituan.android.edfu.cardscanner.utils.LogUtils2;
import com.meituan.android.edfu.cardscanner.utils.ScreenUtils;
import com.meituan.android.edfu.edfucamera.argorithm.CameraDataProcessor;
import com.meituan.android.edfu.edfucamera.argorithm.FrameData;
import com.meituan.android.edfu.edfucamera.cameraview.EdfuCameraView;

import java.util.Collections;
import java.util.HashMap;

public final class AutoSwitchCardScanPresenter extends BaseCardScanPresenter
        implements RectCardScanView, TickCountDownTimer.TickListener {

    /**
     * Fallback timeout of 120000 ms, used only when the configured timeout is negative.
     */
    private static final long TIMEOUT_MS = 1000 * 120;

    private RotationListener switchController;

    /**
     * Set through setModelType; when it is 1, each frame's rotation is forced to 0 before
     * inspection.
     */
    private int modelType;

    // 动态检测线程 是否在扫描
    private volatile boolean scanning = true;

    /**
     * Stays null until setInspectRect, and while null getRectFeatures sends all -1 values.
     */
    private Rect inspectRect;

    /**
     * One context reused for every frame; its frame and corners are overwritten on each call, so
     * it holds only the latest frame.
     */
    private InspectContext inspector;

    private TickCountDownTimer timer;

    private OrientationDetector orientationListener;

    private LoadProgressListener model;

    /**
     * The detector is built before the frame processor is installed, because that processor's
     * inspectFrame calls into the detector.
     */
    public AutoSwitchCardScanPresenter(@NonNull FragmentActivity activity, @NonNull EdfuCameraView cameraView,
            @NonNull RotationListener switchController, @NonNull LoadProgressListener model, int detectType, long startTime) {
        super(activity, cameraView, detectType, startTime);
        this.model = model;
        this.switchController = switchController;
        initDetector();
        initInspector();
        startTimer();
    }

    private void initInspector() {
        inspector = new InspectContext();
        cameraView.setCameraDataProcessor(new CameraDataProcessor() {
            @Override
            public void onInit() {
                LogUtils2.logInfo(tag, "processor init");
            }

            @Override
            public void onDestroy() {
                LogUtils2.logInfo(tag, "processor destory");

            }

            @Override
            public void onFrame(FrameData frameData, int frameIndex) {
                // Frames are skipped after an inspect hit, while a bitmap is being recognized, and
                // after switching to photo mode.
                if (!scanning) {
                    return;
                }

                inspector.algorithm = frameData;
                if (modelType == 1) {
                    frameData.rotation = 0;
                }

                inspector.corners = getRectFeatures();
                inspectFrame();
                // The preview is resumed after the frame has been handed to inspection, whatever
                // the inspect outcome.
                cameraView.getCameraController().resumePreview();
            }
        });
    }

    private void startTimer() {
        long millis = CardScanner.getInstance().getRecognizeConfig().getTimeoutMillis();
        if (millis < 0) {
            millis = TIMEOUT_MS;
        }

        // The tick interval is half the timeout, e.g. 120000 ms gives ticks every 60000 ms;
        // onTick2 ignores them and onFinish2 switches to photo mode.
        timer = new TickCountDownTimer(millis, millis / 2, this);
        timer.start();
    }

    private void inspectFrame() {
        // No local algorithms and a null threshold are passed, so only the frame and its corner
        // features go to the detector.
        runInspect(inspector, Collections.emptyList(), null, this::onInspectResult);
    }

    private void onInspectResult(MultiInspectResult result) {
        // maskView is cast to ScanMaskView, so the mask view set through setMaskView must be one.
        LogUtils2.logInfo(tag, "inspect: " + result);
        ((ScanMaskView) maskView).onInspectResult(result);

        // Code 0 stops frame inspection; scanning restarts only when handleResult gets a failed
        // recognition.
        if (result.code == 0) {
            scanning = false;
        }
    }

    @Override
    public void onBitmap(Bitmap bitmap) {
        // Overrides the base version so that this class's handleResult, which can restart
        // scanning, receives the result.
        detector.recognize(bitmap, this::handleResult);
    }

    private void handleResult(RecognizeResult result) {
        LogUtils2.logInfo(tag, result.toString());
        reportResult(result);
        if (result.code == 0) {
            maskView.onRecognized(result);
        } else {
            // On failure, scanning and the preview restart so the live inspection loop runs again.
            scanning = true;
            cameraView.getCameraController().resumePreview();
        }
    }

    public void setMaskView(ScanMaskView maskView) {
        this.maskView = maskView;
        // Each call creates and enables a new orientation detector bound to the given mask view.
        this.orientationListener = new OrientationDetector(activity, maskView);
        this.orientationListener.enable();
    }

    @Override
    public void stop() {
        super.stop();
        // orientationListener is created only in setMaskView, so stop needs that call to have
        // happened first.
        orientationListener.disable();
        timer.cancel();
    }

    @Override
    public void setModelType(int modelType) {
        this.modelType = modelType;
        HashMap<String, String> tags = new HashMap<>();
        tags.put("SWITCH_TYPE", String.valueOf(this.modelType));
        // Reports one model switch, tagged with the new model type.
        CardScannerMonitor.getInstance().reportTimingWithParams("cardscanner_page_model_switch_times",
                1.0F, tags);
    }

    @Override
    public void setInspectRect(Rect inspectRect) {
        this.inspectRect = inspectRect;
    }

    @Override
    public void onLoadStart() {
        super.onLoadStart();
        if (model != null) {
            model.onLoadStart();
        }
    }

    @Override
    public void onLoadComplete(boolean success) {
        super.onLoadComplete(success);
        if (model != null) {
            model.onLoadComplete(success);
        }

        // On success, the time from startTime to model readiness is reported; on failure, the page
        // switches to photo mode.
        if (success) {
            // 打点 首次扫描
            CardScannerMonitor.getInstance().reportTiming("cardscanner_page_readycost",
                    System.currentTimeMillis() - startTime);
        } else {
            switchToPhoto();
        }
    }

    @Override
    public void onFinish2() {
        switchToPhoto();
    }

    private void switchToPhoto() {
        scanning = false;
        // The switch is posted to the UI thread, while the scanning flag is cleared right away so
        // frames stop before the switch runs.
        activity.runOnUiThread(this::switchPhotoModel);
        // 打点 自动切换为拍照
        CardScannerMonitor.getInstance()
                .reportTiming("cardscanner_scan_autoswitch_to_photo_times", 1.0F);
    }

    private void switchPhotoModel() {
        switchController.onRotationChanged(0, 1);
    }

    /**
     * Builds five features: [0] is rect height over width and [1] is rect top over screen height,
     * the rest -1. E.g. rect (0,400)-(1080,1080) on a 2000 px tall screen gives 680/1080≈0.63 and
     * 400/2000=0.2.
     */
    private float[] getRectFeatures() {
        float[] corners = new float[5];

        if (inspectRect == null) {
            for (int i = 0; i < corners.length; i++) {
                corners[i] = -1.0F;
            }

            return corners;
        }

        float whRatio = inspectRect.height() * 1.0f / inspectRect.width();
        float topRapio = inspectRect.top * 1.0f / ScreenUtils.getScreenSize(activity).y;
        corners[0] = whRatio;
        corners[1] = topRapio;
        for (int i = 2; i < corners.length; i++) {
            corners[i] = -1.0F;
        }

        return corners;
    }

    @Override
    public void onTick2(long millisUntilFinished) {

    }

    @Override
    protected int getDetectType() {
        return 0;
    }
}
