/*
 * Fills the view with a camera preview and passes every frame to a DecodeManager. The decode
 * callback forwards every success to onDecodeResult, but it builds a ScanResult2, vibrates and
 * calls onScanResult only while the handled flag is clear. Only restartScan clears that flag.
 * setConfig writes process-wide static settings, so it also affects any other scanner running in
 * the process. startPreview begins frames and decoding, stopPreview pauses both, and release tears
 * the camera down.
 */
package com.meituan.android.edfu.mbar.view;

import android.content.Context;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.meituan.android.edfu.camerainterface.cameraDevice.CameraController;
import com.meituan.android.edfu.edfucamera.argorithm.FrameData;
import com.meituan.android.edfu.edfucamera.cameraview.EdfuCameraView;
import com.meituan.android.edfu.mbar.camera.DecodeManager;
import com.meituan.android.edfu.mbar.camera.decode.DecodeCallback;
import com.meituan.android.edfu.mbar.camera.decode.ScanRegion;
import com.meituan.android.edfu.mbar.camera.decode.impl.CodeBrightnessInfo;
import com.meituan.android.edfu.mbar.camera.decode.impl.DecodeResult;
import com.meituan.android.edfu.mbar.util.BarcodeFormat;
import com.meituan.android.edfu.mbar.util.LightSensorListener;
import com.meituan.android.edfu.mbar.util.ScanOptions;
import com.meituan.android.edfu.mbar.util.ScanResult2;
import com.meituan.android.edfu.mbar.util.ScanSettings2;

/**
 * The QR scan control as an embeddable view: a camera preview whose frames go to the decoder; the
 * first code found is handed to the listener, until restartScan() asks for the next one. Options
 * are read as QRScanActivity reads them.
 */
public class QRScanView extends FrameLayout {

    /**
     * onDecodeResult receives every successful decode, including those after a code was handled.
     * onScanResult receives only the first, built from that same decode.
     */
    public interface OnScanResultListener {
        void onScanResult(ScanResult2 scanResult);

        void onDecodeResult(DecodeResult decodeResult);
    }

    private final EdfuCameraView cameraView;
    private final DecodeManager decodeManager;
    private OnScanResultListener listener;
    private ScanOptions config;
    /**
     * Set by the first decode success and cleared only by restartScan; startPreview does not reset
     * it, so a restarted preview delivers no new result until restartScan is called.
     */
    private boolean handled;
    private boolean flashOn;
    /**
     * Wall-clock time of the first frame since the last startPreview. A value of 0 means no frame
     * has arrived yet, and the next frame fills it in.
     */
    private long firstFrameStamp;

    public QRScanView(Context context) {
        this(context, null);
    }

    public QRScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        cameraView = new EdfuCameraView(context);
        cameraView.setFacing(EdfuCameraView.DEFAULT_FACING);
        addView(cameraView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        decodeManager = new DecodeManager(context.getApplicationContext(), decodeCallback);
        cameraView.setCameraDataCallback(new CameraController.CameraDataCallback() {
            @Override
            public void onCameraData(byte[] data, int w, int h, int pw, int ph, int degree) {
                // Stamped once per preview run; every result from that run reports this time
                // through setFirstFrameStamp.
                if (firstFrameStamp == 0) {
                    firstFrameStamp = System.currentTimeMillis();
                }
                FrameData frame = new FrameData();
                frame.width = w;
                frame.height = h;
                frame.data = data;
                // The row stride comes from the preview width pw, while width and height come from
                // w and h.
                frame.stride = pw;
                frame.frameType = 1;
                frame.rotation = degree;
                decodeManager.decodeFrame(data, w, h, false, null, frame, false);
            }
        });
    }

    public void setOnHandleScanResult(OnScanResultListener listener) {
        this.listener = listener;
    }

    public void setConfig(ScanOptions options) {
        if (options == null) {
            return;
        }
        // The options are kept only for the beep check in the decode callback.
        config = options;
        ScanSettings2.priority = options.getPreviewHeight();
        ScanSettings2.format = options.getPreviewWidth();
        ScanRegion.roi = options.getCropRect();
        ScanSettings2.autoZoomerTrigger = options.isInverted();
        ScanSettings2.multiCodeScanTrigger = options.isTryHarder();
        ScanSettings2.multiFrameNumber = options.getThreadCount();
        ScanSettings2.maxCodeNumber = options.getRotation();
        // Zoom is applied only for values above 0, so a zoom of 0 leaves the camera's current zoom
        // unchanged.
        if (options.getZoom() > 0) {
            cameraView.getCameraController().setZoom(options.getZoom());
        }
    }

    public void startPreview() {
        // Clears the stamp so this run records its own first frame, then starts the decoder before
        // the camera.
        firstFrameStamp = 0;
        decodeManager.start();
        cameraView.start();
    }

    public void stopPreview() {
        // Stops the decoder only when it is running; a second stopPreview leaves it alone and only
        // stops the camera view again.
        if (decodeManager.isRunning()) {
            decodeManager.stop();
        }
        cameraView.stop();
    }

    /** Hands the next code found to the listener. */
    public void restartScan() {
        // Clears handled so the next decode reaches onScanResult again. firstFrameStamp is kept,
        // so later results still report the stamp from the last startPreview.
        handled = false;
        decodeManager.start();
        cameraView.getCameraController().resetFocus();
    }

    public void release() {
        // Stops the decoder and the camera before releasing the camera view, so no frame is
        // decoded during release.
        stopPreview();
        cameraView.release();
    }

    /** Turns the torch on or off while the preview runs; answers the torch state. */
    public boolean toggleFlashLight() {
        // The flag flips only while the preview runs on an opened camera; otherwise nothing
        // changes and the previous state is returned.
        if (cameraView.getPreviewStart() && cameraView.getCameraController().isCameraOpened()) {
            flashOn = !flashOn;
            cameraView.setFlash(flashOn ? 2 : 0);
        }
        return flashOn;
    }

    private final DecodeCallback decodeCallback = new DecodeCallback() {
        @Override
        public void onDecodeSuccess(@NonNull DecodeResult decodeResult) {
            // Forwarded before the handled check, so the listener sees every decode, not just the
            // first.
            if (listener != null) {
                listener.onDecodeResult(decodeResult);
            }
            if (handled) {
                return;
            }
            handled = true;
            // The format is always QR_CODE; the decoder's own code type is carried separately in
            // codeType.
            ScanResult2 result = new ScanResult2(decodeResult.text, BarcodeFormat.QR_CODE);
            result.rawBytes = decodeResult.rawBytes;
            result.resultPoints = decodeResult.resultPoints;
            result.codeType = decodeResult.codeType;
            result.scale = decodeResult.scale;
            result.setDecodeTime(decodeResult.decodeTime);
            // Takes whatever value LightSensorListener last held.
            result.setLightValue(LightSensorListener.getLastLightValue());
            result.setDetectInfo(decodeResult.detectInfo);
            result.setDetectTime(decodeResult.detectTime);
            result.setFrameCount(decodeResult.frameCount);
            result.setFirstFrameStamp(firstFrameStamp);
            // Vibrates for 10 ms when no options were set or the options ask for a beep; without a
            // vibrator service it skips the vibration and still delivers the result.
            if (config == null || config.isBeep()) {
                Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                if (vibrator != null) {
                    vibrator.vibrate(10);
                }
            }
            if (listener != null) {
                listener.onScanResult(result);
            }
        }

        @Override
        public void onReset() {
            // The decoder's reset request only refocuses the camera.
            cameraView.getCameraController().resetFocus();
        }

        // Zoom requests and brightness info from the decoder are ignored by this view.
        @Override
        public void onZoomRequired(float zoomRatio) {
        }

        @Override
        public void onBrightnessInfo(CodeBrightnessInfo info) {
        }
    };
}
