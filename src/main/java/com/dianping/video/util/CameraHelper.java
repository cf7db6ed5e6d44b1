package com.dianping.video.util;

import android.app.Activity;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.view.Surface;

import com.dianping.video.videofilter.transcoder.format.FormatStrategy;
import com.dianping.video.videofilter.transcoder.format.FormatStrategyB;

/** Camera and encoder defaults of the video toolkit. */
public class CameraHelper {
    /** The default output format (the middle compression level), with or without an audio track. */
    public static FormatStrategy createFormatStrategy(boolean audioEnabled) {
        FormatStrategy strategy = new FormatStrategyB();
        strategy.setAudioEnabled(audioEnabled);
        return strategy;
    }

    /** The preview rotation that shows the camera's image upright on the activity's screen. */
    public static int getCameraDisplayOrientation(Activity activity, int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int degrees = 0;
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                break;
        }
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }

    /** The camera's parameters, or null when the camera cannot give them. */
    public static Camera.Parameters getParameters(Camera camera) {
        try {
            return camera == null ? null : camera.getParameters();
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Sets the parameters; answers false when the camera refuses them. */
    public static boolean applyParameters(Camera camera, Camera.Parameters params) {
        try {
            camera.setParameters(params);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** Readies the recorder to record the camera and the microphone into an MP4 file. */
    public static void setupMediaRecorder(MediaRecorder recorder, Camera camera, String path, int rotationDegree,
                                          int audioChannels, int audioSampleRate, int cameraId) throws java.io.IOException {
        Camera.Parameters params = getParameters(camera);
        recorder.setCamera(camera);
        recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setAudioChannels(audioChannels);
        recorder.setAudioSamplingRate(audioSampleRate);
        if (params != null) {
            recorder.setVideoSize(params.getPreviewSize().width, params.getPreviewSize().height);
        }
        recorder.setVideoEncodingBitRate(4 * 1024 * 1024);
        recorder.setOrientationHint(rotationDegree);
        recorder.setOutputFile(path);
        recorder.prepare();
    }
}
