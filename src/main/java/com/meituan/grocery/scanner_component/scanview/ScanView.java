/*
 * Native view created by MTScanViewManager that inflates the scan layout. Once attached to a
 * window, it looks up the scan fragment in its host activity and connects to it as a ScanControl.
 * It owns the ScanConfig that props write to and passes that same object to the handler. Commands
 * from JavaScript are forwarded to the handler and ignored while no handler is attached.
 */
package com.meituan.grocery.scanner_component.scanview;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.RectF;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.react.uimanager.ThemedReactContext;
import com.meituan.grocery.logistics.base.log.AppLogger;
import com.meituan.grocery.scanner_component.R;

import org.jetbrains.annotations.NotNull;

public class ScanView extends FrameLayout {
    public static final String EVENT_ON_DECODE = "onDecode";
    private static final String TAG = "MTScanView";
    private ScanControl scanHandler;
    /**
     * Shared with the handler by reference through attach and updateConfig; ScanFragment also
     * reads it when reporting.
     */
    public ScanConfig config = new ScanConfig();

    /**
     * Plain mutable holder whose toString is logged each time the config is applied.
     */
    public static class ScanConfig {

        public int priority = 2;
        public boolean darkListener = false;
        public int multiFrameNumber = 2;

        public boolean openVibrator = false;
        public RectF scanRect = new RectF(0, 0, 1, 1);

        @NotNull
        @Override
        public String toString() {
            return "priority = " + priority + "\n" +
                    "darkListener = " + darkListener + "\n" +
                    "multiFrameNumber = " + multiFrameNumber + "\n" +
                    "openVibrator = " + openVibrator + "\n" +
                    "scanRect = " + scanRect;
        }
    }

    public ScanView(ThemedReactContext context) {
        super(context);
        reactContext = context;
        LayoutInflater mInflater = LayoutInflater.from(context);
        View rootView = mInflater.inflate(R.layout.view_mrn_scan_view, null);
        addView(rootView);
    }

    private final ThemedReactContext reactContext;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The fragment is looked up by id in the host FragmentActivity. If the host is not a
        // FragmentActivity, no handler is set and every command does nothing.
        Activity activity = findActivity(this);
        if (!(activity instanceof FragmentActivity)) return;
        FragmentActivity fragmentActivity = (FragmentActivity) activity;
        Fragment fragment = fragmentActivity.getSupportFragmentManager().findFragmentById(R.id.mrn_scan_view);
        // The lookup can return null, which is logged below; config set before this point is
        // applied by attach.
        scanHandler = (ScanControl) fragment;
        if (scanHandler != null) {
            scanHandler.attach(reactContext, this, config);
        } else {
            AppLogger.info(TAG, "mHandleScan is null");
        }
    }

    public void toggleFlashLight() {
        if (scanHandler != null) scanHandler.toggleFlashLight();
    }

    public void startScanning() {
        if (scanHandler != null) scanHandler.startScanning();
    }

    public void pauseScanning() {
        if (scanHandler != null) scanHandler.pauseScanning();
    }

    public void resumeScanning() {
        if (scanHandler != null) scanHandler.resumeScanning();
    }

    /**
     * Only this setter pushes the config to the handler. The other setters change fields that take
     * effect on the next attach or scanRoi update.
     */
    public void setScanRoi(RectF rect) {
        config.scanRect = rect;
        if (scanHandler != null) scanHandler.updateConfig(config);
    }

    public Activity findActivity(View view) {
        Context context = view.getContext();
        // Unwraps context wrappers until it finds an Activity, and returns null when the chain
        // ends without one.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            ContextWrapper contextWrapper = (ContextWrapper) context;
            context = contextWrapper.getBaseContext();
        }
        return null;
    }

    public int getID() {
        return getId();
    }


    public void setPriority(int id) {
        config.priority = id;
    }

    public void setDarkListener(boolean isDarkOpen) {
        config.darkListener = isDarkOpen;

    }

    public void setMultiFrameNumber(int framNumber) {
        config.multiFrameNumber = framNumber;
    }

    public void setVibrator(boolean open) {
        config.openVibrator = open;
    }

}
