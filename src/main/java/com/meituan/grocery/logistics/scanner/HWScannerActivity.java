/*
 * Runs a full-screen barcode scan screen built on the scan kit's RemoteView. It returns the first
 * decoded value, or a value typed into a manual input dialog, to the caller as a "result" extra.
 * onCreate sets up the views, requests camera and storage permissions, reads the scene from the
 * launch URI and reports a trigger metric. The activity lifecycle is then forwarded to the
 * RemoteView. Scan time runs from the last onResume to the decode callback, and every exit through
 * returnResult finishes the activity.
 */
package com.meituan.grocery.logistics.scanner;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.hms.hmsscankit.OnResultCallback;
import com.huawei.hms.hmsscankit.RemoteView;
import com.huawei.hms.ml.scan.HmsScan;
import com.meituan.grocery.logistics.base.log.AppLogger;
import com.meituan.grocery.logistics.base.utils.ToastUtils;
import com.meituan.grocery.logistics.scanner.utils.ScannerTracker;
import com.meituan.grocery.scanner_component.widget.ScanAnimView;
import com.meituan.grocery.scanner_component.widget.ScanInputDialog;

import java.util.HashMap;
import java.util.Map;

public class HWScannerActivity extends AppCompatActivity {
    private static final String FROM_DEV_VALUE = "0";
    private static final String TAG = "HWScannerActivity";
    /**
     * Identifies the request made in onCreate, so onRequestPermissionsResult forwards only its
     * answer.
     */
    private static final int PERMISSION_REQUEST_CODE = 222;
    /**
     * Five minutes. Reported scan durations are capped at this value.
     */
    private static final int MAX_SCAN_DURATION_MS = 5 * 60 * 1000;

    private static final String SCENE_KEY = "scene";
    private static final String SOURCE_KEY = "source";
    private static final String SOURCE_VALUE_HW = "hw_scanner";

    public static final String SCAN_RESULT_KEY = "scanResult";
    private String scene = "unknown";

    /**
     * Shared by all metric reports. It holds the scene plus a fixed source tag and is filled once
     * in onCreate.
     */
    private final Map analyticsParams = new HashMap();
    private RemoteView remoteView;
    private ScanAnimView scanAnimView;
    private ImageView torchIcon;
    private LinearLayout torchLayout;
    private ImageView backIcon;
    private LinearLayout manualInputLayout;
    private TextView torchText;
    private int screenWidth;
    private int screenHeight;
    private boolean fromDev;
    private Bundle savedState;
    /**
     * Reset on each onResume, so time spent paused does not count toward the scan duration.
     */
    private long startTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Stored before initViews runs, because initRemoteView passes it to remoteView.onCreate.
        savedState = savedInstanceState;

        // 1.隐藏状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 2.加载布局文件
        setContentView(R.layout.activity_hw_scanner);
        initViews();

        // Below API 23 permissions are granted at install, so no runtime request is made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.requestPermissions(
                    new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
        }

        Intent intent = getIntent();
        // Dev mode is on only when the isFromDev extra equals "0". In that mode returnResult also
        // shows the code in a toast.
        if (intent != null && FROM_DEV_VALUE.equals(intent.getStringExtra("isFromDev"))) {
            fromDev = true;
        }
        if (intent != null && intent.getData() != null) {
            Uri data = intent.getData();
            // The scene falls back to "unknown" when the query parameter is missing or empty.
            scene = TextUtils.isEmpty(data.getQueryParameter(SCENE_KEY)) ? "unknown" : data.getQueryParameter(SCENE_KEY);

        }

        analyticsParams.put(SCENE_KEY, scene);
        analyticsParams.put(SOURCE_KEY, SOURCE_VALUE_HW);
        ScannerTracker.getInstance().reportMetric("scanner-trigger", 1f, analyticsParams);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The RemoteView receives the result only when both camera and storage were granted for
        // this request. Any denial or a result array shorter than two ends here with no further
        // action.
        if (permissions == null || grantResults == null || grantResults.length < 2) {
            return;
        }
        if (grantResults[0] != PackageManager.PERMISSION_GRANTED || grantResults[1] != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        if (requestCode == PERMISSION_REQUEST_CODE) {
            remoteView.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        }
    }

    /**
     * Must run in onCreate, before any permission result or lifecycle callback, because those use
     * remoteView without a null check.
     */
    private void initViews() {
        scanAnimView = findViewById(R.id.scan_anim_view);
        scanAnimView.startAnimation();
        torchIcon = findViewById(R.id.iv_torch);
        torchLayout = findViewById(R.id.ll_torch);
        torchText = findViewById(R.id.tv_torch);
        backIcon = findViewById(R.id.iv_back);
        manualInputLayout = findViewById(R.id.ll_manual_input);

        initRemoteView();

        torchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The icon and label follow the status read back after switching, not an assumed
                // toggle. If either call throws, the failure is logged and the UI keeps its
                // previous state.
                try {
                    remoteView.switchLight();
                    boolean enabled = remoteView.getLightStatus();
                    torchIcon.setImageResource(enabled ? R.drawable.ic_flash_on : R.drawable.ic_flash_off);
                    torchText.setText(enabled ? "关闭手电筒" : "开启手电筒");
                } catch (Exception e) {
                    AppLogger.debug(TAG, "打开闪光灯失败");
                }
            }
        });

        manualInputLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScanInputDialog inputDialog = new ScanInputDialog(HWScannerActivity.this);
                inputDialog.setOnInputListener(new ScanInputDialog.OnInputListener() {
                    @Override
                    public void onInput(String input) {
                        AppLogger.debug(TAG, "input: " + input);
                        // The typed code leaves through the same returnResult path as a decoded
                        // one. Only the scanner-input metric marks it as manual.
                        returnResult(input);
                        ScannerTracker.getInstance().reportMetric("scanner-input", 1f, analyticsParams);
                    }
                });
                inputDialog.show();
            }
        });

        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HWScannerActivity.this.finish();
            }
        });

    }

    private void initRemoteView() {
        // get screen size to calculate viewfinder's rect
        screenWidth = this.getResources().getDisplayMetrics().widthPixels;
        screenHeight = this.getResources().getDisplayMetrics().heightPixels;

        // 扫码识别范围限定
        Rect scanRect = new Rect(0, 0, screenWidth, screenHeight);

        remoteView = new RemoteView.Builder().setContext(this).setBoundingBox(scanRect)
                .setFormat(0).build();
        // 生命周期绑定
        remoteView.onCreate(savedState);
        // 订阅解码结果回调
        remoteView.setOnResultCallback(new OnResultCallback() {
            @Override
            public void onResult(HmsScan[] result) {
                // Null, empty or valueless results are ignored, and scanning continues.
                if (result == null || result.length <= 0 || result[0] == null || TextUtils.isEmpty(result[0].getOriginalValue())) {
                    return;
                }
                AppLogger.debug(TAG, "scan success");
                long endTime = System.currentTimeMillis();
                ScannerTracker.getInstance().reportTiming("scanner-time-start-end", 0, result[0].originalValue, endTime - startTime);
                // Caps the reported duration: 400000 ms elapsed is reported as 300000, while 12000
                // ms is reported as is. The timing report above still gets the uncapped value.
                long interval = endTime - startTime < MAX_SCAN_DURATION_MS ? endTime - startTime : MAX_SCAN_DURATION_MS;
                ScannerTracker.getInstance().reportMetric("scanner-time-start-end", Float.valueOf(interval), analyticsParams);
                ScannerTracker.getInstance().reportMetric("scanner-success", 1f, analyticsParams);
                returnResult(result[0].originalValue);
            }
        });
        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // add the customized view to activity
        FrameLayout frameLayout = findViewById(R.id.capture_view);
        frameLayout.addView(remoteView, params);

    }

    /**
     * Each lifecycle callback is forwarded to the RemoteView so the scan view follows the
     * activity's state.
     */
    @Override
    protected void onResume() {
        super.onResume();
        remoteView.onResume();
        startTime = System.currentTimeMillis();
    }

    @Override
    protected void onStart() {
        super.onStart();
        remoteView.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        remoteView.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        remoteView.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        remoteView.onDestroy();
        // Stops the scan line animation that initViews started.
        if (scanAnimView != null) {
            scanAnimView.stopAnimation();
        }
    }

    /**
     * In dev mode the code is also shown as a toast. The caller receives it under "result" with
     * result code 1001, and the activity then finishes.
     */
    private void returnResult(String code) {
        if (fromDev) {
            ToastUtils.showShort(this, code);
        }
        AppLogger.debug(TAG, "code: " + code);
        Intent intent = new Intent();
        intent.putExtra("result", code);
        setResult(1001, intent);
        finish();
    }
}
