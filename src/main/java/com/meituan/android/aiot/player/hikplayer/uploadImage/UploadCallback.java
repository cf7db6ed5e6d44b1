package com.meituan.android.aiot.player.hikplayer.uploadImage;

import android.content.Context;

/**
 * Told how a screenshot upload ended; the context is the one the upload runs for.
 */
public interface UploadCallback {
    Context getContext();

    void onUploadSuccess(UploadImageData result);

    void onUploadError(String message, int errorCode, int progress);
}
