package com.meituan.android.edfu.camerainterface.cameraDevice;

import android.graphics.Bitmap;
import android.hardware.Camera;

/**
 * Stand-in for the edfu camera SDK's camera controller (a device: no camera is opened). It keeps
 * the zoom, focus and exposure settings it is given, and hands the frames of the camera stand-in
 * (EdfuCameraView) to the callbacks.
 */
public class CameraController {

    public interface CameraDataCallback {
        void onCameraData(byte[] data, int width, int height, int previewWidth, int previewHeight, int degree);
    }

    public interface PreviewCallback {
        void onPreviewFrame(byte[] data, Camera camera, Bitmap bitmap);
    }

    private final FrameSource source;
    private boolean opened;
    private float zoom = 1f;
    private boolean continuousFocus = true;
    private int exposureCompensation;
    private PreviewCallback previewCallback;

    /** Where the frames come from: the camera view stand-in. */
    public interface FrameSource {
        byte[] nv21();

        Bitmap bitmap();

        int width();

        int height();
    }

    public CameraController(FrameSource source) {
        this.source = source;
    }

    protected void setOpened(boolean opened) {
        this.opened = opened;
    }

    public boolean isCameraOpened() {
        return opened;
    }

    public void setZoom(float zoom) {
        this.zoom = Math.max(1f, Math.min(zoom, getMaxZoom()));
    }

    public float getZoom() {
        return zoom;
    }

    public float getMinZoom() {
        return 1f;
    }

    public float getMaxZoom() {
        return 4f;
    }

    public void setContinuousFocus(boolean continuous) {
        continuousFocus = continuous;
    }

    public boolean isContinuousFocus() {
        return continuousFocus;
    }

    public void resetFocus() {
        zoom = Math.max(zoom, 1f);
    }

    public int getExposureCompensation() {
        return exposureCompensation;
    }

    public void setExposureCompensation(int value) {
        exposureCompensation = Math.max(getMinExposureCompensation(), Math.min(value, 12));
    }

    public int getMinExposureCompensation() {
        return -12;
    }

    public void setPreviewCallback(PreviewCallback callback) {
        previewCallback = callback;
    }

    /** Hands the next frame to the preview callback once (nothing while the camera is closed). */
    public void requestPreviewFrame() {
        PreviewCallback callback = previewCallback;
        if (callback != null && opened) {
            callback.onPreviewFrame(source.nv21(), null, source.bitmap());
        }
    }

    public void resumePreview() {
    }
}
