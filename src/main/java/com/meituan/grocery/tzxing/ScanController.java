/*
 * Declares what a scan screen must provide. Callers drive scanning through startScan, stopScan,
 * pauseScan and resumeScan, style the frame through the setters, and get each result through the
 * ResultListener set on the screen.
 */
package com.meituan.grocery.tzxing;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;

import com.google.zxing.client.android.t;
import com.meituan.grocery.tcamera.CameraManager;

/**
 * What a scan screen offers: camera and decode control, the look of the scan frame, and the listener
 * that receives each decoded result.
 */
public interface ScanController {

    interface ResultListener {
        void onResult(t result);
    }

    /**
     * Returns the Handler that callers use to post work to the screen.
     */
    Handler getHandler();

    View getViewfinderView();

    CameraManager getCameraManager();

    void drawViewfinder();

    ResultListener getResultListener();

    void setResultListener(ResultListener listener);

    boolean onKeyDown(int keyCode, KeyEvent event);

    void setTorch(boolean onOff);

    void setZoom(int percent, int total);

    /**
     * The delay is in milliseconds.
     */
    void restartPreviewAfterDelay(long delayMS);

    void setCornerColor(int color);

    void setMaskColor(int maskColor);

    void setScanHint(String hint);

    void setScanRect(Rect rect);

    void setScanRectViewVisible(boolean rectVisible);

    void setCustomizeSlideViewDrawable(Drawable drawable);

    /**
     * Starts scanning; stopScan ends it, while pauseScan and resumeScan suspend and continue it.
     */
    void startScan();

    void stopScan();

    void pauseScan();

    void resumeScan();
}
