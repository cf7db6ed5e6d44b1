/*
 * Presenter for single-capture scanning: it builds the detector, applies the configured flash
 * mode, and hands preview frames to a caller on request. attachView and attachFrameView each
 * replace the controller's preview callback and then request a frame. A null bitmap reaches the
 * caller as onError with IllegalStateException, and a null callback drops the frame. Recognition
 * and results come from the base class.
 */
package com.meituan.android.edfu.cardscanner.presenter;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.support.v4.app.FragmentActivity;

import com.meituan.android.edfu.cardscanner.CardScanner;
import com.meituan.android.edfu.cardscanner.detector.DetectCallback;
import com.meituan.android.edfu.cardscanner.maskview.MaskView;
import com.meituan.android.edfu.edfucamera.cameraview.EdfuCameraView;

public final class SimpleCardScanPresenter extends BaseCardScanPresenter implements CardScanPresenterView {

    public SimpleCardScanPresenter(FragmentActivity activity, EdfuCameraView cameraView, int detectType, long startTime) {
        super(activity, cameraView, detectType, startTime);
        initDetector();
        initFlash();
    }

    public void setMaskView(MaskView maskView) {
        this.maskView = maskView;
    }

    private void initFlash() {
        int flashMode = CardScanner.getInstance().getRecognizeConfig().getFlashMode();
        cameraView.setFlash(toFlashMode(flashMode));
    }

    @Override
    @Deprecated
    public void setFlashMode(int mode) {
        cameraView.setFlash(toFlashMode(mode));
    }

    @Override
    public void setFlashOn(boolean on) {
        super.setFlashOn(on);
    }

    @Override
    public boolean isFlashOn() {
        // Only value 2 counts as on, so values 1 and 3 set through toFlashMode read as off.
        return cameraView.getFlash() == 2;
    }

    @Override
    public void attachView(BitmapCallback callback) {
        cameraView.getCameraController().setPreviewCallback((data, camera, bitmap) -> {
            deliverFrame(callback, data, camera, bitmap);
        });
        // The frame is requested after the callback is installed, so the callback is in place when
        // the frame arrives.
        cameraView.getCameraController().requestPreviewFrame();
    }

    private static void deliverFrame(BitmapCallback callback, byte[] data, Camera camera, Bitmap bitmap) {
        if (callback != null) {
            if (bitmap != null) {
                callback.onBitmap(bitmap);
            } else {
                callback.onError(new IllegalStateException("bitmap is null"));
            }
        }
    }

    @Override
    public void attachFrameView(DetectCallback callback) {
        cameraView.getCameraController().setPreviewCallback((data, camera, bitmap) -> {
            deliverDetectFrame(callback, data, camera, bitmap);
        });
        cameraView.getCameraController().requestPreviewFrame();
    }

    private static void deliverDetectFrame(DetectCallback callback, byte[] data, Camera camera, Bitmap bitmap) {
        if (callback != null) {
            if (bitmap != null) {
                callback.onFrame(bitmap, data);
            } else {
                callback.onError(new IllegalStateException("bitmap is null"));
            }
        }
    }

    // maps the configured flash mode to the camera view's flash value
    private int toFlashMode(int mode) {
        // Config 1 stays 1, config 2 becomes 3, and any other value, including 0 or a negative
        // one, becomes 0.
        switch (mode) {
            case 1:
                return 1;
            case 2:
                return 3;
            default:
                return 0;
        }
    }

    @Override
    protected int getDetectType() {
        return 1;
    }
}
