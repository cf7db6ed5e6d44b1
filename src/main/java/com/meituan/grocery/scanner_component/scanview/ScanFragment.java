/*
 * Hosts the library's camera scan view and a scanning animation, and turns each decoded result
 * into an onDecode event for JavaScript. ScanView finds this fragment and calls attach, which
 * stores the React context and the view and applies the config; after that, ScanView forwards
 * restart, pause, resume, flash and config calls here. The fragment lifecycle starts the preview
 * on resume, stops it on pause and releases the scanner on destroy. previewStartTime is reset
 * whenever preview or scanning starts and is the base for the reported decode time.
 */
package com.meituan.grocery.scanner_component.scanview;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.meituan.android.edfu.mbar.camera.decode.impl.DecodeResult;
import com.meituan.android.edfu.mbar.util.ScanOptions;
import com.meituan.android.edfu.mbar.util.ScanResult2;
import com.meituan.android.edfu.mbar.view.QRScanView;
import com.meituan.grocery.logistics.base.log.AppLogger;
import com.meituan.grocery.scanner_component.R;
import com.meituan.grocery.scanner_component.constants.ScanResultKeys;
import com.meituan.grocery.scanner_component.widget.ScanAnimView;

public class ScanFragment extends Fragment implements ScanControl {
    private static final String TAG = "MTScanView";
    private ThemedReactContext reactContext;
    private ScanView scanView;

    private QRScanView qrScanView;

    private ScanAnimView scanAnimView;

    /**
     * Wall-clock milliseconds when preview or scanning last started, and zero until then.
     */
    private long previewStartTime = 0;

    @Override
    public void attach(ThemedReactContext reactContext, ScanView scanView, ScanView.ScanConfig config) {
        this.reactContext = reactContext;
        this.scanView = scanView;
        // applyConfig uses qrScanView, which is set in onViewCreated, so attach has to come after
        // the fragment's view exists.
        applyConfig(config);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.view_fragment_scan_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        qrScanView = (QRScanView) view.findViewById(R.id.scan_view);
        qrScanView.setOnHandleScanResult(new QRScanView.OnScanResultListener() {
            @Override
            public void onScanResult(ScanResult2 scanResult) {
                // Hides the sweep animation once a code is found; startScanning or resumeScanning
                // shows it again.
                if (scanAnimView != null) scanAnimView.setVisibility(View.GONE);
                long detectTimeStamp = scanResult.getDetectTime();
                // The library's detect time is passed as the start, so the reported duration runs
                // from detection to this callback.
                ScanReporter.getInstance().reportScanResult(scanResult, scanView.config, detectTimeStamp, System.currentTimeMillis());
                WritableMap writableMap = Arguments.createMap();
                writableMap.putString("code", scanResult.toString());
                // For example, a preview started at 10000 ms and a result at 10800 ms give a
                // decodeTime of 800. autoFocusStartTime repeats previewStartTime.
                writableMap.putDouble("decodeTime", System.currentTimeMillis() - previewStartTime);
                writableMap.putDouble("previewStartTime", previewStartTime);
                writableMap.putDouble("autoFocusStartTime", previewStartTime);
                writableMap.putDouble(ScanResultKeys.DETECT_TIME_STAMP, detectTimeStamp);
                // Relies on attach having set reactContext and scanView. The event goes to the
                // ScanView's React tag.
                reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(scanView.getID(), ScanView.EVENT_ON_DECODE, writableMap);
            }

            @Override
            public void onDecodeResult(DecodeResult decodeResult) {

            }
        });
        scanAnimView = (ScanAnimView) view.findViewById(R.id.scan_anim_view);
        scanAnimView.startAnimation();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onPause() {
        super.onPause();
        qrScanView.stopPreview();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Resetting here measures decode time from each return to the foreground.
        previewStartTime = System.currentTimeMillis();
        qrScanView.startPreview();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (scanAnimView != null) scanAnimView.stopAnimation();
        qrScanView.release();
    }

    @Override
    public void startScanning() {
        // Counts a scan trigger, shows the animation and resets the timer before it asks the
        // scanner to restart decoding.
        ScanReporter.getInstance().reportScanTrigger();
        if (scanAnimView != null) scanAnimView.setVisibility(View.VISIBLE);
        previewStartTime = System.currentTimeMillis();
        qrScanView.restartScan();
    }

    @Override
    public boolean toggleFlashLight() {
        boolean isFlashLightOn = false;
        // Any exception from the scanner is logged and returned as the light being off (false).
        try {
            isFlashLightOn = qrScanView.toggleFlashLight();

        } catch (Exception e) {
            AppLogger.info(TAG, "打开闪光灯失败");
        }
        return isFlashLightOn;
    }

    private void applyConfig(ScanView.ScanConfig config) {
        AppLogger.info(TAG, config.toString());
        // Each call builds new ScanOptions from every config field, so the scanner gets the whole
        // current config.
        qrScanView.setConfig(new ScanOptions.Builder()
                .setBeep(config.openVibrator)
                .setVibrate(config.darkListener)
                .setPreviewHeight(config.priority)
                .setThreadCount(config.multiFrameNumber)
                .setCropRect(config.scanRect)
                .build());
        // The animation is stopped before its frame changes and then restarted, so it sweeps the
        // new crop region.
        if (scanAnimView != null && config.scanRect != null) {
            scanAnimView.stopAnimation();
            scanAnimView.setFrame(config.scanRect);
            scanAnimView.startAnimation();
        }
    }

    @Override
    public void pauseScanning() {
        // Stops only the preview. The scanner is not released, so resumeScanning can start it
        // again.
        qrScanView.stopPreview();
        if (scanAnimView != null) scanAnimView.setVisibility(View.GONE);
    }

    @Override
    public void resumeScanning() {
        ScanReporter.getInstance().reportScanTrigger();
        previewStartTime = System.currentTimeMillis();
        qrScanView.startPreview();
        if (scanAnimView != null) scanAnimView.setVisibility(View.VISIBLE);
    }

    @Override
    public void updateConfig(ScanView.ScanConfig config) {
        applyConfig(config);
    }
}
