/*
 * Runs a full-screen barcode scan screen on top of QRScanActivity and hands the scanned text back
 * to the caller. onCreate reads an intent extra and the launch URI's query parameters, falls back
 * to defaults, and passes a ScanOptions build to setConfig. getMaskViewId supplies the overlay
 * layout, and initMaskView wires its torch, manual-input and back controls and starts the line
 * animation. A camera decode (handleDecode) and a typed code both go through returnResult, which
 * sets the result and finishes. Metrics share statParams, and the elapsed-time metric is measured
 * from scanStartTime.
 */
package com.meituan.grocery.logistics.scanner;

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
import com.meituan.grocery.logistics.scanner.utils.ScannerTracker;
import com.meituan.grocery.scanner_component.widget.ScanAnimView;
import com.meituan.grocery.scanner_component.widget.ScanInputDialog;

import java.util.HashMap;
import java.util.Map;

public class MTScannerActivity extends QRScanActivity {
    private static final String LOG_TAG = "MTScannerActivity";

    private static final String KEY_SCENE = "scene";
    private static final String KEY_DARK_OPEN = "isDarkOpen";
    private static final String KEY_FILTER_NUM = "filterNum";
    private static final String KEY_ZOOM_FACTOR = "zoomFactor";
    private static final String ON_VALUE = "0";
    private static final String KEY_SOURCE = "source";
    private static final String SOURCE_MT_SCANNER = "mt_scanner";
    private static final int SCAN_TYPE = 2;
    /**
     * Upper bound of 300000 ms for the scan-duration metric in handleDecode; the raw value sent to
     * reportTiming is not capped.
     */
    private static final int MAX_SCAN_DURATION_MS = 5 * 60 * 1000; //耗时上限5分钟
    private static final String VALUE_ONE = "1";
    private static final String DEFAULT_FILTER_NUM = "3";
    private static final String DEFAULT_ZOOM_FACTOR = "1.0";


    private ImageView ivTorch;
    private LinearLayout llTorch;
    private TextView tvTorch;
    private LinearLayout llManualInput;

    private ImageView ivBack;

    private ScanAnimView scanAnimView;

    /**
     * Stays "unknown" when there is no launch URI or its scene parameter is missing or empty.
     */
    private String scene = "unknown";
    private long scanStartTime;
    /**
     * Filled once in onCreate with scene and source, then passed to every reportMetric call in
     * this activity.
     */
    private final Map statParams = new HashMap<>();//统计参数

    private String darkOpen = VALUE_ONE;
    private String filterNum = DEFAULT_FILTER_NUM;
    private String zoomFactor = DEFAULT_ZOOM_FACTOR;

    /**
     * When true, returnResult also shows the code in a toast.
     */
    private boolean fromDev;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        Intent startIntent = getIntent();
        if (startIntent != null) {
            String isFromDev = startIntent.getStringExtra("isFromDev");
            // Only the exact string "0" sets the flag; an absent or different extra leaves it
            // false.
            if ("0".equals(isFromDev)) {
                fromDev = true;
            }
        }

        // Each of these four blocks repeats the null checks and applies the same rule to one
        // parameter: missing or empty means the default. For example, "...?zoomFactor=2" gives
        // "2", and "...?zoomFactor=" keeps "1.0".
        if (startIntent != null && startIntent.getData() != null) {
            Uri uri = startIntent.getData();
            scene = TextUtils.isEmpty(uri.getQueryParameter(KEY_SCENE))
                    ? "unknown" : uri.getQueryParameter(KEY_SCENE);
        }

        if (startIntent != null && startIntent.getData() != null) {
            Uri uri = startIntent.getData();
            darkOpen = TextUtils.isEmpty(uri.getQueryParameter(KEY_DARK_OPEN))
                    ? VALUE_ONE : uri.getQueryParameter(KEY_DARK_OPEN);
        }

        if (startIntent != null && startIntent.getData() != null) {
            Uri uri = startIntent.getData();
            filterNum = TextUtils.isEmpty(uri.getQueryParameter(KEY_FILTER_NUM))
                    ? DEFAULT_FILTER_NUM : uri.getQueryParameter(KEY_FILTER_NUM);
        }

        if (startIntent != null && startIntent.getData() != null) {
            Uri uri = startIntent.getData();
            zoomFactor = TextUtils.isEmpty(uri.getQueryParameter(KEY_ZOOM_FACTOR))
                    ? DEFAULT_ZOOM_FACTOR : uri.getQueryParameter(KEY_ZOOM_FACTOR);
        }

        // Parse fallback: a value such as "abc" throws, the exception is logged, and the zoom
        // stays 1.0f.
        float mZoomFactor = 1.0f;
        try{
            mZoomFactor = Float.parseFloat(zoomFactor);
        }catch ( Exception e){
            AppLogger.info(LOG_TAG, "zoomFactor is error" + e.getMessage());

        }

        AppLogger.info(LOG_TAG, "mZoomFactor:" + mZoomFactor);
        // Like zoomFactor, a filterNum that does not parse, such as "x", is logged and the default
        // is used.
        int mFilterNum = Integer.parseInt(DEFAULT_FILTER_NUM);
        try{
            mFilterNum = Integer.parseInt(filterNum);
        }catch ( Exception e){
            AppLogger.info(LOG_TAG, "filterNum is error" + e.getMessage());
        }
        // The torch flag is true only when darkOpen is "0", so the default "1" leaves it off.
        ScanOptions config = new ScanOptions.Builder()
                .setBeep(false)
                .setVibrate(ON_VALUE.equals(darkOpen))
                .setPreviewHeight(SCAN_TYPE)
                .setThreadCount(mFilterNum)
                .setZoom(mZoomFactor)
                .build();
        // The options are handed over before super.onCreate runs the base class setup.
        setConfig(config);
        super.onCreate(savedInstanceState);

        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,//设置全屏
                WindowManager.LayoutParams.FLAG_FULLSCREEN);


        // statParams is filled only here, so every later metric carries this scene plus source
        // "mt_scanner".
        statParams.put(KEY_SCENE, scene);
        statParams.put(KEY_SOURCE, SOURCE_MT_SCANNER);
        ScannerTracker.getInstance().reportMetric("scanner-trigger", 1f, statParams);

        // Automatic page-view reporting is turned off for this page key, and one page view is
        // written explicitly on the "youxuan_b" channel.
        String mPageKey = AppUtil.generatePageInfoKey(MTScannerActivity.this);
        Statistics.disableAutoPV(mPageKey);
        Statistics.getChannel("youxuan_b").writePageView(mPageKey, "c_youxuan_b_7dy32pb4", null);

    }


    @Override
    protected void onResume() {
        super.onResume();

        // Reset on every resume, so the reported duration runs from the latest resume rather than
        // from creation.
        scanStartTime = System.currentTimeMillis();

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
        if (scanAnimView != null) {
            scanAnimView.stopAnimation();
        }
    }


    @Override
    public int dp2px(int value) {
        return super.dp2px(value);
    }


    //闪关灯
    @Override
    public boolean flashLight() {
        // super.flashLight returns the new torch state, and the icon and label are switched to
        // match it.
        boolean on = super.flashLight();
        ivTorch.setImageResource(on ? R.drawable.ic_flash_on : R.drawable.ic_flash_off);
        tvTorch.setText(on ? "关闭手电筒" : "开启手电筒");
        return on;
    }

    @Override
    protected int getMaskViewId() {
        return R.layout.activity_mt_scanner;
    }

    @Override
    public void handleDecode(ScanResult2 code) {
        AppLogger.info(LOG_TAG, "scan success");
        // The elapsed time is the success time minus scanStartTime. For example, resuming at 1000
        // and decoding at 4000 reports 3000 ms. A 400000 ms wait is sent raw to reportTiming but
        // capped to 300000 for the metric.
        long scanSuccessTime = System.currentTimeMillis();
        //先上报指标
        ScannerTracker.getInstance().reportTiming("scanner-time-start-end",
        0, code.getText(), scanSuccessTime - scanStartTime);

        //首屏到成功耗时埋点
        long startEndTime = scanSuccessTime - scanStartTime;
        if (startEndTime >= MAX_SCAN_DURATION_MS) {
            startEndTime = MAX_SCAN_DURATION_MS;
        }
        ScannerTracker.getInstance().reportMetric("scanner-time-start-end",
                Float.valueOf(startEndTime), statParams);
        //成功率打点
        ScannerTracker.getInstance().reportMetric("scanner-success", 1f, statParams);

        // Ends the screen with the decoded text; the metrics above are sent first.
        returnResult(code.getText());

    }

    @Override
    protected void initMaskView(View maskView) {
        // The scan line starts moving as soon as the overlay is bound; onDestroy stops it.
        scanAnimView = (ScanAnimView) findViewById(R.id.scan_anim_view);
        scanAnimView.startAnimation();

        ivTorch = (ImageView) findViewById(R.id.iv_torch);
        llTorch = (LinearLayout) findViewById(R.id.ll_torch);
        tvTorch = (TextView) findViewById(R.id.tv_torch);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        llManualInput = (LinearLayout) findViewById(R.id.ll_manual_input);

        //开启闪关灯
        llTorch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A torch failure is caught and only logged, so tapping the control cannot crash
                // the screen.
                try {
                    flashLight();
                } catch (Exception e) {
                    AppLogger.info(LOG_TAG, "打开闪光灯失败");
                }
            }
        });


        llManualInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ScanInputDialog dialog = new ScanInputDialog(MTScannerActivity.this);
                dialog.setOnInputListener(new ScanInputDialog.OnInputListener() {
                    @Override
                    public void onInput(String code) {
                        AppLogger.info(LOG_TAG, "input: " + code);
                        // Typed codes take the same return path as camera decodes. finish() does
                        // not return early, so the input metric below is still sent.
                        returnResult(code);
                        ScannerTracker.getInstance().reportMetric("scanner-input", 1f, statParams);//输入埋点
                    }
                });
                // A failure to show the dialog is logged and the scanner stays open.
                try {
                    dialog.show();
                } catch (Exception e) {
                    AppLogger.error(LOG_TAG, "show scan input dialog failed. ", e);
                }
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void returnResult(String code) {
        // The toast appears only when the launch extra "isFromDev" was "0".
        if (fromDev) ToastUtils.showShort(MTScannerActivity.this, code);
        AppLogger.info(LOG_TAG, "code: " + code);
        Intent intent = new Intent();
        intent.putExtra("result", code);
        // Callers read the code from the "result" extra with result code 1001; the activity
        // finishes right after.
        setResult(1001, intent);
        finish();
    }
}
