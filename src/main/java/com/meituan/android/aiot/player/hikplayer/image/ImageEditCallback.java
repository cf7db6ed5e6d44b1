package com.meituan.android.aiot.player.hikplayer.image;

/**
 * Told how a capture edit ended: the uploaded capture's JSON, or a status code and message.
 */
public interface ImageEditCallback {
    void onCaptureSuccess(String fileName);

    void onCaptureFailed(String code, String message);
}
