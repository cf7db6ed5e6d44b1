/*
 * Extends the scan view with flash control and two ways to get one preview frame: as a bitmap, or
 * as a bitmap with raw data.
 */
package com.meituan.android.edfu.cardscanner.presenter;

import android.graphics.Bitmap;

import com.meituan.android.edfu.cardscanner.detector.DetectCallback;

public interface CardScanPresenterView extends CardScanView {

    void setFlashMode(int mode);

    void attachFrameView(DetectCallback callback);

    void attachView(BitmapCallback callback);

    boolean isFlashOn();

    void setFlashOn(boolean on);

    interface BitmapCallback {

        void onBitmap(Bitmap bitmap);

        void onError(Throwable t);
    }
}
