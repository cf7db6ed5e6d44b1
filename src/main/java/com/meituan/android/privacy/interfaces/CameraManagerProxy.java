/*
 * Mirrors the CameraManager API from android.hardware.camera2: listing camera ids, reading
 * characteristics, availability and torch callbacks, opening a camera and setting the torch mode.
 * Only the two openCamera overloads carry the Camera permission tag.
 */
package com.meituan.android.privacy.interfaces;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;

import java.util.concurrent.Executor;

public interface CameraManagerProxy {

    /**
     * Annotated as non-null, so callers get an array even when there are no camera ids.
     */
    @NonNull
    String[] getCameraIdList() throws CameraAccessException;

    void registerAvailabilityCallback(@NonNull CameraManager.AvailabilityCallback callback);

    /**
     * The callback registrations come in Handler and Executor forms; the Handler may be null
     * according to its annotation.
     */
    void registerAvailabilityCallback(@NonNull CameraManager.AvailabilityCallback callback,
                                      @Nullable Handler handler);

    void registerAvailabilityCallback(@NonNull Executor executor, @NonNull CameraManager.AvailabilityCallback callback);

    void registerTorchCallback(@NonNull Executor executor, @NonNull CameraManager.TorchCallback callback);

    @Nullable
    CameraCharacteristics getCameraCharacteristics(@NonNull String cameraId) throws CameraAccessException;

    /**
     * Handler-based open, tagged with API 21; the Executor-based overload below is tagged with API
     * 28.
     */
    @RequiresApi(api = 21)
    @RequiresPermission("Camera")
    void openCamera(@NonNull String cameraId,
                    @NonNull final CameraDevice.StateCallback callback,
                    @Nullable Handler handler) throws CameraAccessException;

    @RequiresApi(api = 28)
    @RequiresPermission("Camera")
    void openCamera(@NonNull String cameraId, @NonNull Executor executor,
                    @NonNull final CameraDevice.StateCallback callback) throws CameraAccessException;

    /**
     * Torch control has no Camera permission tag, unlike openCamera.
     */
    void setTorchMode(@NonNull String cameraId, boolean enabled) throws CameraAccessException;

    void registerTorchCallback(@NonNull CameraManager.TorchCallback callback);

    void registerTorchCallback(@NonNull CameraManager.TorchCallback callback,
                               @Nullable Handler handler);

}
