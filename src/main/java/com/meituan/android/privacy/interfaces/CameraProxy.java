/*
 * Mirrors the legacy android.hardware.Camera object. It covers preview callbacks and buffers,
 * focus, locking, capture, face detection, display orientation, preview targets, parameters and
 * zoom. The Camera permission tag is placed once, on the whole interface.
 */
package com.meituan.android.privacy.interfaces;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;

@RequiresPermission("Camera")
public interface CameraProxy {

    void setPreviewCallback(Camera.PreviewCallback callback);

    /**
     * Buffers added here pair with setPreviewCallbackWithBuffer, as in the Camera API's buffered
     * preview.
     */
    void addCallbackBuffer(byte[] callbackBuffer);

    void setPreviewCallbackWithBuffer(Camera.PreviewCallback callback);

    void setOneShotPreviewCallback(Camera.PreviewCallback callback);

    Camera.Parameters getParameters();

    void autoFocus(Camera.AutoFocusCallback callback);

    void cancelAutoFocus();

    void lock();

    void unlock();

    void takePicture(final Camera.ShutterCallback shutter, final Camera.PictureCallback raw,
                     final Camera.PictureCallback jpeg);

    /**
     * Capture form with four callbacks, adding a postview callback to the three-callback
     * takePicture above.
     */
    void takePictureWithRaw(final Camera.ShutterCallback shutter, final Camera.PictureCallback raw,
                            final Camera.PictureCallback postview, final Camera.PictureCallback jpeg);

    void setFaceDetectionListener(android.hardware.Camera.FaceDetectionListener listener);

    void startFaceDetection();

    void stopFaceDetection();

    void setErrorCallback(android.hardware.Camera.ErrorCallback cb);

    void setDisplayOrientation(int degrees);

    /**
     * Both preview targets can throw IOException, like the Camera methods they mirror.
     */
    void setPreviewTexture(SurfaceTexture surfaceTexture) throws IOException;

    void setPreviewDisplay(SurfaceHolder holder) throws IOException;

    void startPreview();

    void stopPreview();

    void reconnect();

    /**
     * Get and set a Camera instance held through this interface.
     */
    Camera getCameraInstance();

    void setCameraInstance(Camera camera);

    void prepareRecording() throws IOException;

    boolean setShutterSoundEnabled(boolean flag);

    void setParameters(Camera.Parameters params);

    void stopSmoothZoom();

    void setRecordingHint(int hint);
}
