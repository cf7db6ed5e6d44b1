/*
 * Declares a recorder facade matching android.media.MediaRecorder, with setCamera taking a
 * CameraProxy in place of a Camera and every method tagged "Microphone" by the type annotation.
 * Calls follow MediaRecorder's state order: set audio and video sources, then setOutputFormat,
 * then encoders, sizes and setOutputFile, then prepare, start, optional pause and resume, stop,
 * and finally reset or release; out-of-order calls throw IllegalStateException there.
 */
package com.meituan.android.privacy.interfaces;

import android.media.AudioRouting;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Handler;
import android.view.Surface;

import java.io.IOException;

@RequiresPermission("Microphone")
public interface MediaRecorderProxy {
    void setLocation(float latitude, float longitude);

    void setAudioSource(int audioSource);

    void setPreviewDisplay(Surface sw);

    void setAudioChannels(int numChannels) throws IllegalStateException;

    void setVideoSize(int width, int height);

    /**
     * The limit is in bytes, and setMaxDuration takes milliseconds; reaching either is reported
     * through the OnInfoListener in MediaRecorder.
     */
    void setMaxFileSize(long max_filesize_bytes) throws IllegalArgumentException;

    void setAudioEncodingBitRate(int bitRate) throws IllegalStateException;

    void addRoutingListener(AudioRouting.OnRoutingChangedListener listener, Handler handler);

    void setProfile(CamcorderProfile profile);

    void setOnErrorListener(MediaRecorder.OnErrorListener l);

    void setOnInfoListener(MediaRecorder.OnInfoListener listener);

    void setCamera(CameraProxy camera);

    void setOutputFile(String path) throws IllegalStateException;

    void start() throws IllegalStateException;

    void setVideoSource(int videoSource) throws IllegalStateException;

    void setCaptureFrameRate(int fps, int secondsToCapture) throws IllegalStateException;

    void stop() throws IllegalStateException;

    void setAudioEncoder(int audioEncoder);

    void prepare() throws IllegalStateException;

    void reset();

    void setVideoEncoder(int videoEncoder);

    void setCaptureRate(double fps);

    void release();

    void setOutputFormat(int output_format) throws IllegalStateException;

    void resume() throws java.lang.IllegalStateException, java.io.IOException;

    void setOrientationHint(int degrees);

    void pause() throws java.lang.IllegalStateException;

    void addRoutingListener(AudioRouting.OnRoutingChangedListener listener);

    void setVideoEncodingBitRate(int bitRate) throws IllegalArgumentException;

    void setAudioSamplingRate(int samplingRateHz) throws IllegalStateException;

    int getMaxAmplitude() throws IllegalStateException;

    void setMaxDuration(int max_duration_ms) throws IllegalStateException;

    /**
     * Returns the input Surface used with a surface video source, which MediaRecorder provides
     * only after prepare.
     */
    Surface getSurface();

    void setVideoFrameRate(int rate);
}
