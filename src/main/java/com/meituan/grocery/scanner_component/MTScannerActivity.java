package com.meituan.grocery.scanner_component;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.statistics.utils.AppUtil;
import com.meituan.android.edfu.mbar.util.ScanOptions;
import com.meituan.android.edfu.mbar.util.ScanResult2;
import com.meituan.android.edfu.mbar.view.QRScanActivity;
import com.meituan.grocery.logistics.base.log.AppLogger;
import com.meituan.grocery.logistics.base.utils.ToastUtils;
import com.meituan.grocery.scanner_component.constants.ScanCodeFormats;
import com.meituan.grocery.scanner_component.utils.MrnPageUtils;
import com.meituan.grocery.scanner_component.utils.PoiIdUtils;
import com.meituan.grocery.scanner_component.utils.RaptorReporterHolder;
import com.meituan.grocery.scanner_component.utils.ScanScaleUtils;
import com.meituan.grocery.scanner_component.widget.ScanAnimView;
import com.meituan.grocery.scanner_component.widget.ScanInputDialog;
import com.meituan.metrics.util.DeviceUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows the camera scan screen on top of QRScanActivity. onCreate reads tuning values from the
 * launching URI's query, configures the decoder and records a trigger metric and a page view;
 * initMaskView wires the torch, manual-input and back controls. Decoded and typed codes both end
 * in onCodeScanned, which returns the text and closes the screen. resumeTimeMillis, set in each
 * onResume, is the start point for the timing metrics in handleDecode, and reportParams holds
 * fields shared by every metric event.
 */
public class MTScannerActivity extends QRScanActivity {

    private static final String TAG = "MTScannerActivity";
    /**
     * isFromDev must equal this exact value for fromDev to be set, which makes each accepted code
     * appear in a toast.
     */
    private static final String FROM_DEV_FLAG_ON = "0";
    private static final String DARK_OPEN_OFF = "0";
    private static final String DARK_OPEN_ON = "1";
    private static final String FILTER_NUM_DEFAULT = "1";
    private static final String ZOOM_FACTOR_DEFAULT = "1.0";
    private static final int DECODE_TYPE = 2;
    /**
     * t0, t1 and t2 values outside the open range from 0 to this bound are dropped rather than
     * capped.
     */
    private static final int MAX_DECODE_DELAY_MILLIS = 300000; //decode delay > 300s, report as 300s

    public static final String SCENE_PARAM = "scene";
    private String scene = "unknown";

    /**
     * Filled once in onCreate, reused by the trigger, success and input metrics, and merged into
     * every per-decode map.
     */
    private final Map reportParams = new HashMap();
    /**
     * Defaults apply when the URI lacks the query value; they are kept as raw strings so the
     * metrics report exactly what was requested.
     */
    private String isDarkOpen = DARK_OPEN_ON;
    private String filterNum = FILTER_NUM_DEFAULT;
    private String zoomFactor = ZOOM_FACTOR_DEFAULT;
    private boolean flashOn = false;

    /**
     * Reset on every onResume, so timings measure from the latest return to the foreground, not
     * from creation.
     */
    private long resumeTimeMillis;
    private boolean fromDev;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        Intent intent = getIntent();
        if (intent != null && FROM_DEV_FLAG_ON.equals(intent.getStringExtra("isFromDev"))) {
            fromDev = true;
        }

        // Each query value is read separately. A missing or empty value keeps its default, so a
        // URI with no query gives scene "unknown", isDarkOpen "1", filterNum "1" and zoom "1.0".
        if (intent != null && intent.getData() != null) {
            Uri uri = intent.getData();
            scene = TextUtils.isEmpty(uri.getQueryParameter(SCENE_PARAM)) ? "unknown" : uri.getQueryParameter(SCENE_PARAM);
        }

        if (intent != null && intent.getData() != null) {
            Uri uri = intent.getData();
            isDarkOpen = TextUtils.isEmpty(uri.getQueryParameter("isDarkOpen")) ? DARK_OPEN_ON : uri.getQueryParameter("isDarkOpen");
        }

        if (intent != null && intent.getData() != null) {
            Uri uri = intent.getData();
            filterNum = TextUtils.isEmpty(uri.getQueryParameter("filterNum")) ? FILTER_NUM_DEFAULT : uri.getQueryParameter("filterNum");
        }

        if (intent != null && intent.getData() != null) {
            Uri uri = intent.getData();
            zoomFactor = TextUtils.isEmpty(uri.getQueryParameter("zoomFactor")) ? ZOOM_FACTOR_DEFAULT : uri.getQueryParameter("zoomFactor");
        }

        float zoomFactorInFloat;
        try {
            // A non-numeric value such as "abc" is logged and falls back to 1.0, so the screen
            // still opens.
            zoomFactorInFloat = Float.parseFloat(zoomFactor);
        } catch (Exception e) {
            zoomFactorInFloat = 1.0f;
            AppLogger.info(TAG, "zoomFactor is error" + e.getMessage());
        }

        // Like zoomFactor, a filterNum that does not parse falls back to its default.
        int filterNumInInt;
        try {
            filterNumInInt = Integer.parseInt(filterNum);
        } catch (NumberFormatException e) {
            filterNumInInt = Integer.parseInt(FILTER_NUM_DEFAULT);
            AppLogger.info(TAG, "filterNum is error" + e.getMessage());
        }

        // Beep is always off, vibration is on only when isDarkOpen is "0", and filterNum sets the
        // thread count. The config is set before super.onCreate runs.
        ScanOptions config = new ScanOptions.Builder()
                .setBeep(false)
                .setVibrate(DARK_OPEN_OFF.equals(isDarkOpen))
                .setPreviewHeight(DECODE_TYPE)
                .setThreadCount(filterNumInInt)
                .setZoom(zoomFactorInFloat)
                .build();
        setConfig(config);

        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // These four fields go into every metric this screen reports.
        reportParams.put("scene", scene);
        reportParams.put("poiId", PoiIdUtils.getPoiId());
        reportParams.put("deviceLevel", DeviceUtil.a(this));
        reportParams.put("pageName", MrnPageUtils.getCurrentPageName());
        RaptorReporterHolder.getReporter().reportFloatWithExtras(
                "scanner-trigger", 1f, reportParams);

        String pageInfoKey = AppUtil.generatePageInfoKey(this);
        // Automatic page-view tracking is turned off for this page key, so the page view is
        // recorded by the explicit call below instead.
        Statistics.disableAutoPV(pageInfoKey);
        Statistics.getChannel("youxuan_b").writePageView(pageInfoKey, "c_youxuan_b_7dy32pb4", null);

    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeTimeMillis = System.currentTimeMillis();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the animation started in initMaskView; the null check covers a destroy that comes
        // before the mask view was set up.
        if (scanAnimView != null) {
            scanAnimView.stopAnimation();
        }
    }

    @Override
    public int dp2px(int dp) {
        return super.dp2px(dp);
    }

    @Override
    public boolean flashLight() {
        flashOn = super.flashLight();
        // Icon and label follow the state returned by the base class, so they match the torch
        // rather than counting taps.
        torchIcon.setImageResource(flashOn ? R.drawable.ic_flash_on : R.drawable.ic_flash_off);
        torchText.setText(flashOn ? "关闭手电筒" : "开启手电筒");
        return flashOn;
    }

    @Override
    protected int getMaskViewId() {
        return R.layout.activity_mt_scanner;
    }

    private LinearLayout torchLayout;
    private LinearLayout manualInputLayout;
    private ImageView torchIcon;
    private TextView torchText;
    private ImageView backButton;
    private ScanAnimView scanAnimView;

    @Override
    public void handleDecode(ScanResult2 rawResult) {

        // A null result is ignored and the screen is not closed.
        if (rawResult == null) {
            return;
        }

        Map reportMap = buildReportMap(rawResult);

        long now = System.currentTimeMillis();
        // Elapsed time since the latest resume, clamped: resume 1000 and now 400000 give 399000,
        // which is reported as 300000.
        long scanTime = now - resumeTimeMillis < MAX_DECODE_DELAY_MILLIS ? now - resumeTimeMillis : MAX_DECODE_DELAY_MILLIS;

        RaptorReporterHolder.getReporter().reportFloatWithExtras(
                "scanner-time-start-end", Float.valueOf(scanTime), reportMap);

        // t0 runs from resume to the first frame, t1 from the first frame to the detection, and t2
        // from the detection to now. Example: resume 1000, first frame 1200, detection 1500, now
        // 2000 gives 200, 300 and 500.
        long decodeTimestamp = rawResult.getFirstFrameStamp();
        long t0 = decodeTimestamp - resumeTimeMillis;
        if (t0 > 0 && t0 < MAX_DECODE_DELAY_MILLIS) {
            RaptorReporterHolder.getReporter().reportFloatWithExtras(
                    "scanner-time-t0", Float.valueOf(t0), reportMap);
        }

        long firstScanTime = rawResult.getDetectTime();
        long t1 = firstScanTime - decodeTimestamp;
        if (t1 > 0 && t1 < MAX_DECODE_DELAY_MILLIS) {
            RaptorReporterHolder.getReporter().reportFloatWithExtras(
                    "scanner-time-t1", Float.valueOf(t1), reportMap);
        }

        long t2 = now - firstScanTime;
        if (t2 > 0 && t2 < MAX_DECODE_DELAY_MILLIS) {
            RaptorReporterHolder.getReporter().reportFloatWithExtras(
                    "scanner-time-t2", Float.valueOf(t2), reportMap);
        }

        // Success carries only the shared fields, not the per-decode details.
        RaptorReporterHolder.getReporter().reportFloatWithExtras(
                "scanner-success", 1f, reportParams);

        onCodeScanned(rawResult.getText());
    }

    private Map buildReportMap(ScanResult2 rawResult) {
        Map reportMap = new HashMap();
        reportMap.put("detectTimeStamp", rawResult.getDetectTime() + "");
        reportMap.put("lightLux", (int) rawResult.getLightValue());//光照Lux
        reportMap.put("definition", (int) rawResult.getAngle());//清晰度
        // A code type with no entry in FORMAT_NAMES gives a null value.
        reportMap.put("codeFormat", ScanCodeFormats.FORMAT_NAMES.get(rawResult.codeType));//条码类型
        reportMap.put("frameDecodeTime", rawResult.getFrameDecodeTime() + "");//帧解码时间
        reportMap.put("isDarkOpen", isDarkOpen);
        reportMap.put("filterNum", filterNum);
        reportMap.put("zoomFactor", zoomFactor);
        reportMap.put("codeProportion", ScanScaleUtils.getScalePercent(rawResult));
        // Copies scene, poiId, deviceLevel and pageName so each timing event carries them; none of
        // these keys clash with the ones above.
        reportMap.putAll(reportParams);
        return reportMap;
    }

    @Override
    protected void initMaskView(View maskView) {

        scanAnimView = findViewById(R.id.scan_anim_view);
        // Started here and stopped in onDestroy.
        scanAnimView.startAnimation();

        torchIcon = findViewById(R.id.iv_torch);
        torchLayout = findViewById(R.id.ll_torch);
        torchText = findViewById(R.id.tv_torch);
        backButton = findViewById(R.id.iv_back);
        manualInputLayout = findViewById(R.id.ll_manual_input);
        torchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exceptions from the torch toggle are logged and swallowed so a tap cannot crash
                // the screen.
                try {
                    flashLight();
                } catch (Exception e) {
                    AppLogger.info(TAG, "打开闪光灯失败");
                }
            }
        });

        manualInputLayout.setOnClickListener(this::onManualInputClicked);
        backButton.setOnClickListener(this::onBackClicked);

    }

    private void onManualInputClicked(View v) {
        ScanInputDialog scanInputDialog = new ScanInputDialog(MTScannerActivity.this);
        scanInputDialog.setOnInputListener(new ScanInputDialog.OnInputListener() {
            @Override
            public void onInput(String code) {
                AppLogger.info(TAG, "input: " + code);
                // A typed code leaves through the same path as a decoded one; finish only
                // schedules closing, so the input metric below is still sent.
                onCodeScanned(code);
                RaptorReporterHolder.getReporter().reportFloatWithExtras(
                        "scanner-input", 1f, reportParams);
            }
        });
        // If the dialog cannot be shown, the failure is logged and the user stays on the scan
        // screen.
        try {
            scanInputDialog.show();
        } catch (Exception e) {
            AppLogger.error(TAG, "show scan input dialog failed. ", e);
        }
    }

    private void onBackClicked(View view) {
        // Closing without setResult returns the cancel code, which ScanCodeJsHandler treats as a
        // failed scan.
        finish();
    }

    private void onCodeScanned(String code) {
        if (fromDev) {
            ToastUtils.showShort(MTScannerActivity.this, code);
        }
        AppLogger.info(TAG, "scan success, code: " + code);
        // The "result" key and code 1001 must match what ScanCodeJsHandler checks, or the web
        // caller gets an error instead of the code.
        Intent data = new Intent();
        data.putExtra("result", code);
        //扫码成功
        setResult(1001, data);
        finish();
    }
}
