/*
 * Bridges the React Native scan component to ScanView. It creates the native view, exposes the
 * onDecode event, maps four JavaScript command names to ids and routes each one to a ScanView
 * method. It also copies props into the view's ScanConfig. Commands and props act only on ScanView
 * roots. Most props only store a value, while scanRoi also pushes the config to the attached scan
 * handler.
 */
package com.meituan.grocery.scanner_component.scanview;

import android.graphics.RectF;
import android.view.ViewGroup;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.meituan.grocery.logistics.base.log.AppLogger;

import java.util.Map;

import javax.annotation.Nullable;

import org.jetbrains.annotations.NotNull;

public class MTScanViewManager extends ViewGroupManager<ViewGroup> {
    private static final String TAG = "MTScanView";

    /**
     * These ids are returned by getCommandsMap and switched on in receiveCommand, so the two must
     * stay in step.
     */
    private static final int COMMAND_RESTART = 1, COMMAND_FLASHLIGHT = 2, STOP_SCAN = 3, START_SCAN = 4;

    @Override
    public ViewGroup createViewInstance(ThemedReactContext reactContext) {
        AppLogger.info(TAG, "createViewInstance");
        return new ScanView(reactContext);
    }

    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        // Registers onDecode as a direct event. ScanFragment emits it under
        // ScanView.EVENT_ON_DECODE, which has the same name.
        return MapBuilder.<String, Object>builder()
                .put("onDecode", MapBuilder.of("registrationName", "onDecode"))
                .build();
    }

    @Nullable
    @Override
    public Map<String, Integer> getCommandsMap() {
        return MapBuilder.<String, Integer>builder()
                .put("restart", COMMAND_RESTART)
                .put("flashLight", COMMAND_FLASHLIGHT)
                .put("stopScan", STOP_SCAN)
                .put("startScan", START_SCAN)
                .build();
    }

    @Override
    public void receiveCommand(@NotNull ViewGroup root, int commandId, @Nullable ReadableArray args) {
        // Each case casts the root to ScanView or passes null, and passes the first argument map
        // if there is one; an unknown id does nothing.
        switch (commandId) {
            case COMMAND_RESTART:
                // restart calls startScanning, which restarts decoding, while stopScan and
                // startScan pause and resume the camera preview.
                restart(root instanceof ScanView ? (ScanView) root : null, args != null && args.size() > 0 ? args.getMap(0) : null);
                return;
            case COMMAND_FLASHLIGHT:
                flashLight(root instanceof ScanView ? (ScanView) root : null, args != null && args.size() > 0 ? args.getMap(0) : null);
                return;
            case STOP_SCAN:
                stopScan(root instanceof ScanView ? (ScanView) root : null, args != null && args.size() > 0 ? args.getMap(0) : null);
                return;
            case START_SCAN:
                startScan(root instanceof ScanView ? (ScanView) root : null, args != null && args.size() > 0 ? args.getMap(0) : null);
                return;
        }
    }

    private void flashLight(ScanView scanView, ReadableMap args) {
        if (scanView == null) return;
        scanView.toggleFlashLight();
    }

    private void restart(ScanView scanView, ReadableMap args) {
        if (scanView == null) return;
        scanView.startScanning();
    }

    private void stopScan(ScanView scanView, ReadableMap args) {
        if (scanView == null) return;
        scanView.pauseScanning();
    }

    private void startScan(ScanView scanView, ReadableMap args) {
        if (scanView == null) return;
        scanView.resumeScanning();
    }

    @ReactProp(name = "priority")
    public void setPriority(ScanView view, @Nullable int id) {
        AppLogger.info(TAG, "priority = " + id);
        if (view == null) return;
        view.setPriority(id);
    }

    @ReactProp(name = "darkListener")
    public void setDarkListener(ScanView view, @Nullable boolean isDarkOpen) {
        AppLogger.info(TAG, "darkListener = " + isDarkOpen);
        if (view == null) return;
        view.setDarkListener(isDarkOpen);
    }

    @ReactProp(name = "multiFrameNumber")
    public void setMultiFrameNumber(ScanView view, @Nullable int framNumber) {
        AppLogger.info(TAG, "multiFrameNumber = " + framNumber);
        if (view == null) return;
        view.setMultiFrameNumber(framNumber);
    }

    @ReactProp(name = "openVibrator")
    public void setVibrator(ScanView view, @Nullable boolean open) {
        AppLogger.info(TAG, "openVibrator = " + open);
        if (view == null) return;
        view.setVibrator(open);
    }

    @ReactProp(name = "scanRoi")
    public void setScanRoi(ScanView view, ReadableMap scanROI) {
        if (view == null) return;
        RectF rect;
        // All four edges must be present. If any is missing, or the map is null, the region falls
        // back to the whole frame, 0,0 to 1,1, which matches ScanConfig's default.
        if (scanROI != null && scanROI.hasKey("left") && scanROI.hasKey("top")
                && scanROI.hasKey("right") && scanROI.hasKey("bottom")) {
            // Edges pass through unchanged, so left 0.1, top 0.2, right 0.9 and bottom 0.6 give
            // RectF(0.1, 0.2, 0.9, 0.6).
            float left = (float) scanROI.getDouble("left");
            float top = (float) scanROI.getDouble("top");
            float right = (float) scanROI.getDouble("right");
            float bottom = (float) scanROI.getDouble("bottom");
            rect = new RectF(left, top, right, bottom);
        } else {
            rect = new RectF(0f, 0f, 1f, 1f);
        }
        AppLogger.info(TAG, "scanROI = " + rect);
        // Unlike the other props, this one reaches an attached handler at once through
        // updateConfig.
        view.setScanRoi(rect);
    }

    @Override
    public String getName() {
        return TAG;
    }
}
