package com.meituan.android.edfu.cardscanner.detector;

import android.graphics.Bitmap;

/**
 * Receives one camera frame, as a bitmap with its raw bytes, or the error of taking it.
 */
public interface DetectCallback {
    void onFrame(Bitmap bitmap, byte[] data);

    void onError(Throwable t);
}
