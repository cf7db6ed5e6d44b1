/*
 * Works on an android.hardware.Camera given by setCamera. Each control reads the current
 * parameters through CameraHelper, changes one setting and writes them back, and does nothing when
 * there are no parameters. Every photo goes through takePicture, which applies the stored
 * rotation, asks for a JPEG and, in the callback, hands it to a raw callback or a file writer,
 * then restarts the preview. pause makes new photos fail at once and drops one already being
 * taken; only setCamera clears it.
 */
package com.dianping.video.manager;

import android.content.Context;
import android.hardware.Camera;

import com.dianping.video.util.CameraHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * The record view's camera controls on the open camera: photos (raw to a callback, or saved as
 * JPEG files), zoom and exposure as a share of their range (0 to 1), flash, picture size, picture
 * rotation and the recording settings. A pause drops the photo being taken.
 */
public class CameraManager2 {

    /** Gets a photo's JPEG bytes. */
    public interface PictureCallback {
        void onPictureTaken(byte[] jpeg, int cameraId);
    }

    /** Told where a photo was saved (the tag it was taken with), or that it failed. */
    public interface PictureListener {
        void onPictureSaved(String path, String tag);

        void onPictureFailed(String message);
    }

    private final Context context;
    private Camera camera;
    /**
     * Passed with each raw photo; it is set apart from the camera itself.
     */
    private int cameraId;
    private int screenWidth;
    private int screenHeight;
    private boolean paused;
    /**
     * Degrees applied to the camera before each photo.
     */
    private int pictureRotation;
    /** bitrate, audio source, audio encoder, video encoder, audio bit rate, sampling rate (kept). */
    private int[] recordParams;

    public CameraManager2(Context context) {
        this.context = context;
    }

    public void setCamera(Camera camera) {
        this.camera = camera;
        this.paused = false;
    }

    public void setScreenSize(int width, int height) {
        this.screenWidth = width;
        this.screenHeight = height;
    }

    public void setCameraId(int cameraId) {
        this.cameraId = cameraId;
    }

    public void pause() {
        paused = true;
    }

    public void capture(PictureCallback callback, PictureListener listener) {
        // Nothing is written here, so the listener is told of a save with a null path and tag.
        takePicture(data -> {
            if (callback != null) {
                callback.onPictureTaken(data, cameraId);
            }
            if (listener != null) {
                listener.onPictureSaved(null, null);
            }
        }, listener);
    }

    public void captureToPath(String outputPath, PictureListener listener) {
        captureToPathWithTag(outputPath, listener, null);
    }

    public void captureToPathWithSuffix(String outputPath, String suffix, PictureListener listener) {
        // The suffix is appended straight to the path, and a null suffix adds nothing; no tag is
        // passed.
        saveTo(outputPath + (suffix == null ? "" : suffix), null, listener);
    }

    public void captureToPathWithTag(String outputPath, PictureListener listener, String tag) {
        saveTo(outputPath, tag, listener);
    }

    private void saveTo(String path, String tag, PictureListener listener) {
        takePicture(data -> {
            File file = new File(path);
            // Null data gives an empty file. On an IOException the listener hears only the
            // failure, never a save.
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(data == null ? new byte[0] : data);
            } catch (IOException e) {
                if (listener != null) {
                    listener.onPictureFailed(e.getMessage());
                }
                return;
            }
            if (listener != null) {
                listener.onPictureSaved(file.getAbsolutePath(), tag);
            }
        }, listener);
    }

    private interface Jpeg {
        void onJpeg(byte[] data);
    }

    private void takePicture(Jpeg jpeg, PictureListener listener) {
        // With no camera or while paused, the listener is told "no camera" at once and nothing is
        // taken.
        if (camera == null || paused) {
            if (listener != null) {
                listener.onPictureFailed("no camera");
            }
            return;
        }
        // Rotation is set before each shot, so a new value from applyPictureRotationDegree holds
        // from the next photo on.
        Camera.Parameters params = CameraHelper.getParameters(camera);
        if (params != null) {
            params.setRotation(pictureRotation);
            CameraHelper.applyParameters(camera, params);
        }
        try {
            // Only the JPEG callback is given; shutter and raw are null.
            camera.takePicture(null, null, (data, cam) -> {
                // paused is checked again when the JPEG arrives, dropping a photo taken before the
                // pause. The preview is restarted anyway, since the camera stops it to take the
                // picture.
                if (!paused) {
                    jpeg.onJpeg(data);
                }
                try {
                    cam.startPreview();
                } catch (RuntimeException ignored) {
                }
            });
        } catch (RuntimeException e) {
            if (listener != null) {
                listener.onPictureFailed(e.getMessage());
            }
        }
    }

    public void applyZoom(float zoom) {
        Camera.Parameters params = CameraHelper.getParameters(camera);
        if (params != null && params.isZoomSupported()) {
            // The share is clamped to 0..1 and scaled: 0.5 with a maximum of 30 gives zoom 15.
            params.setZoom(Math.round(Math.max(0, Math.min(1, zoom)) * params.getMaxZoom()));
            CameraHelper.applyParameters(camera, params);
        }
    }

    public float getCurrentZoom() {
        Camera.Parameters params = CameraHelper.getParameters(camera);
        if (params == null || !params.isZoomSupported() || params.getMaxZoom() == 0) {
            return 0;
        }
        // The reverse of applyZoom: 15 of 30 gives 0.5.
        return (float) params.getZoom() / params.getMaxZoom();
    }

    public void applyExposureCompensation(float share) {
        Camera.Parameters params = CameraHelper.getParameters(camera);
        if (params != null) {
            int min = params.getMinExposureCompensation();
            int max = params.getMaxExposureCompensation();
            // With a range of -12 to 12, share 0.25 gives -12 + 0.25 × 24 = -6.
            params.setExposureCompensation(Math.round(min + share * (max - min)));
            CameraHelper.applyParameters(camera, params);
        }
    }

    public float getCurrentExposureCompensation() {
        Camera.Parameters params = CameraHelper.getParameters(camera);
        // Equal bounds mean no compensation range, so it returns 0 rather than dividing by zero.
        if (params == null || params.getMaxExposureCompensation() == params.getMinExposureCompensation()) {
            return 0;
        }
        int min = params.getMinExposureCompensation();
        return (float) (params.getExposureCompensation() - min) / (params.getMaxExposureCompensation() - min);
    }

    /** Picks the picture size whose width is nearest the given share of the widest size. */
    public void applyPicSizeRate(float rate) {
        Camera.Parameters params = CameraHelper.getParameters(camera);
        if (params == null || params.getSupportedPictureSizes() == null || params.getSupportedPictureSizes().isEmpty()) {
            return;
        }
        List<Camera.Size> sizes = params.getSupportedPictureSizes();
        int widest = 0;
        for (Camera.Size s : sizes) {
            widest = Math.max(widest, s.width);
        }
        Camera.Size best = sizes.get(0);
        for (Camera.Size s : sizes) {
            // Widths 4000, 3000 and 1920 with rate 0.5 aim at 2000 and pick 1920; ties keep the
            // earlier size.
            if (Math.abs(s.width - widest * rate) < Math.abs(best.width - widest * rate)) {
                best = s;
            }
        }
        params.setPictureSize(best.width, best.height);
        CameraHelper.applyParameters(camera, params);
    }

    public void applyRecordParams(int bitrate, int audioSource, int audioEncoder, int videoEncoder,
                                  int audioEncodingBitRate, int audioSamplingRate) {
        recordParams = new int[]{bitrate, audioSource, audioEncoder, videoEncoder, audioEncodingBitRate, audioSamplingRate};
    }

    public void applyPictureRotationDegree(int degree) {
        pictureRotation = degree;
    }

    public void applyFlashMode(String flashMode) {
        Camera.Parameters params = CameraHelper.getParameters(camera);
        // Applied only when the mode is in the supported list; otherwise the flash is left as it
        // is.
        if (params != null && params.getSupportedFlashModes() != null && params.getSupportedFlashModes().contains(flashMode)) {
            params.setFlashMode(flashMode);
            CameraHelper.applyParameters(camera, params);
        }
    }
}
