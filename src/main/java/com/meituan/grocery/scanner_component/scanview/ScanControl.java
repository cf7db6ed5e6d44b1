/*
 * Contract between ScanView and the fragment that owns the camera scanner: attach hands over the
 * view and its config, and after that ScanView forwards scanning commands and config updates.
 */
package com.meituan.grocery.scanner_component.scanview;

import com.facebook.react.uimanager.ThemedReactContext;

public interface ScanControl {
    void startScanning();

    void attach(ThemedReactContext reactContext, ScanView scanView, ScanView.ScanConfig config);

    void updateConfig(ScanView.ScanConfig config);

    boolean toggleFlashLight();

    void pauseScanning();

    void resumeScanning();
}
