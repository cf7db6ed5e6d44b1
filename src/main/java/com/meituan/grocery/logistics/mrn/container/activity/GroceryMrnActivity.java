/*
 * Hosts an MRN page as an activity, extending MRNBaseActivity with immersive window styling, a
 * speed-metrics task keyed by the page, and optional container behaviour from a service-loaded
 * CustomContainerAdapter. onCreate derives mrnKey from the launch URI, and onDestroy passes that
 * same key to SpeedMeter.d. The override g merges the intent extras into the bundle from the base
 * class. The permission and touch overrides catch exceptions thrown by the base class and log them
 * instead of letting them propagate.
 */
package com.meituan.grocery.logistics.mrn.container.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.statistics.utils.AppUtil;
import com.meituan.android.mrn.container.MRNBaseActivity;
import com.meituan.grocery.logistics.base.log.AppLogger;
import com.meituan.grocery.logistics.base.utils.ServiceLoaderUtil;
import com.meituan.grocery.logistics.mrn.adapter.CustomContainerAdapter;
import com.meituan.grocery.logistics.mrn.utils.BundleUtils;
import com.meituan.grocery.logistics.mrn.utils.ImmersiveUtils;
import com.meituan.metrics.speedmeter.SpeedMeter;

/**
 * <b>类说明: 自定义容器Activity示例类</b>
 */
public class GroceryMrnActivity extends MRNBaseActivity {

    /**
     * Looked up under the name custom-mrn-container; every use checks it for null before
     * delegating.
     */
    private final CustomContainerAdapter containerAdapter =
            ServiceLoaderUtil.getService(CustomContainerAdapter.class, "custom-mrn-container");
    private String mrnKey;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs before super.onCreate so the window styling is already set when the base class's
        // onCreate runs.
        applyActivityDefaults();
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null && intent.getData() != null) {
            Uri uri = intent.getData();
            // Joins the mrn_entry and mrn_component query parameters with BundleUtils.joinKeys;
            // without intent data mrnKey stays null, and that null is what onDestroy passes on.
            mrnKey = BundleUtils.joinKeys(
                    uri.getQueryParameter("mrn_entry"),
                    uri.getQueryParameter("mrn_component"));

            // If c returns a tracker for this key, f("INIT") is called on it; a new task is
            // created with createTask only when c returns null.
            SpeedMeter tracker = SpeedMeter.c(mrnKey);
            if (tracker != null) {
                tracker.f("INIT");
            } else {
                SpeedMeter.createTask(mrnKey, true);
            }
        }

        // 屏蔽默认PV/PD采集
        String pageInfoKey = AppUtil.generatePageInfoKey(this);
        Statistics.disablePageIdentify(pageInfoKey);
        Statistics.disableAutoPVPD(pageInfoKey);

        if (containerAdapter != null) {
            containerAdapter.initContainer(savedInstanceState, this);
        }
    }

    @Override
    protected int t() {
        // With an adapter present, its container type replaces the value from the base class.
        if (containerAdapter != null) {
            return containerAdapter.getContainerType();
        }
        return super.t();
    }

    /** The page's key (entry and component of its URI), or null without one. */
    public String mrnKey() {
        return mrnKey;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        SpeedMeter.d(mrnKey);
    }

    @Override
    public Bundle g() {
        // A null base bundle is replaced by a fresh one; intent extras are then copied into it
        // through putValueIntoBundle, and keys with empty names are skipped.
        Bundle bundle = super.g();
        if (bundle == null) {
            bundle = new Bundle();
        }
        Intent intent = getIntent();
        if (intent == null || intent.getExtras() == null) {
            return bundle;
        }
        Bundle originBundle = intent.getExtras();
        for (String key : originBundle.keySet()) {
            if (!TextUtils.isEmpty(key)) {
                BundleUtils.putValueIntoBundle(key, originBundle.get(key), bundle);
            }
        }
        return bundle;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        try {
            // Exceptions from the base handling are logged at info level and swallowed, so they do
            // not propagate out of this callback.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } catch (NullPointerException pE) {
            AppLogger.info("GroceryMrnActivity@onRequestPermissionsResult@NullPointerException", pE.toString());
        } catch (Exception pE) {
            AppLogger.info("GroceryMrnActivity@onRequestPermissionsResult@Exception", pE.toString());
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            // When the base dispatch throws, the exception is logged and the event is reported as
            // not consumed by returning false.
            return super.dispatchTouchEvent(ev);
        } catch (IllegalArgumentException pE) {
            AppLogger.info("GroceryMrnActivity@dispatchTouchEvent@IllegalArgumentException", pE.toString());
        } catch (Exception pE) {
            AppLogger.info("GroceryMrnActivity@dispatchTouchEvent@Exception", pE.toString());
        }
        return false;
    }

    /**
     * 设置Activity的默认样式，如沉浸模式，状态栏等
     */
    private void applyActivityDefaults() {
        // 沉浸式Activity
        ImmersiveUtils.setImmersiveFullScreen(this);
        // 此处入参表示透明
        ImmersiveUtils.setStatusBarColor(this, 0);
        ImmersiveUtils.setStatusBarDarkMode(this, false);
    }
}
