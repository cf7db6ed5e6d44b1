/*
 * Activity for MRN pages opened from outside links. Before the base activity's onCreate it stamps
 * the intent with a trace id and a creation time, and afterwards it resets the statistics page
 * name. A back press passes two gates: it is blocked while the loading view shows and the URI has
 * mrn_loadingBack=false, and, when mrn_backRoute=true, it can open an activity named in manifest
 * meta-data and finish this one.
 */
package com.meituan.android.mrn.container;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.facebook.a.a.b_2;
import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.statistics.utils.AppUtil;
import com.meituan.android.mrn.config.MRNConfig;
import com.meituan.android.mrn.config.horn.MRNFeatureConfig;
import com.meituan.android.mrn.utils.ImmersiveHelper;
import com.meituan.metrics.util.TimeUtil;

/**
 * 加载外部mrn业务的Activity
 *
 */
public class MRNOutLinkActivity extends MRNBaseActivity {

    /**
     * 用于标识loading过程中是否允许返回
     */
    protected static final String LOADING_BACK_KEY = "mrn_loadingBack";
    /**
     * 用于标识是否回退到上一个页面
     */
    protected static final String BACK_ROUTE_KEY = "mrn_backRoute";

    /**
     * Intent extra for the trace id; an id already present in the intent is kept.
     */
    protected static final String OUTLINK_TRACE_KEY = "outlink_trace";
    protected static final String OUTLINK_PREFIX = "outlink_";

    protected static final String STATS_PAGE_NAME = "c_group_lwrsfz8y";
    private static final String LOG_TAG = "MRNOutLinkActivity";

    private static final String BACK_ROUTE_CLASS_META_KEY = "outlink.back.route.page.className";

    // true 为允许返回
    protected Boolean loadingBack;
    /**
     * Null until isBackRoute reads it from URI data.
     */
    protected Boolean backRoute;

    /**
     * The prefix followed by the wall-clock milliseconds at construction.
     */
    private final String traceId = OUTLINK_PREFIX + System.currentTimeMillis();

    /**
     * Taken at construction, before onCreate, and passed on as mrn_page_new_instance_time.
     */
    private final long createTimeMillis = TimeUtil.elapsedTimeMillis();


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        ImmersiveHelper.setup(this);
        // Zero for both animations means no transition is shown when the page opens.
        overridePendingTransition(0, 0);
        // The intent extras must be written before super.onCreate so the base activity sees them;
        // resetPageName runs after it.
        initIntent();
        super.onCreate(savedInstanceState);
        resetPageName();
    }

    private void initIntent() {
        Intent intent = getIntent();
        // A null intent is replaced by an empty one so the extras below and later getIntent calls
        // have an intent to work on.
        if (null == intent) {
            intent = new Intent();
            setIntent(intent);
        }

        if (TextUtils.isEmpty(intent.getStringExtra(OUTLINK_TRACE_KEY))) {
            intent.putExtra(OUTLINK_TRACE_KEY, traceId);
        }

        // Always overwritten, unlike the trace id.
        intent.putExtra("mrn_page_new_instance_time", createTimeMillis);
    }

    @Override
    public void onBackPressed() {
        // A blocked press is consumed with no other action.
        if (!isBackAllowed()) {
            return;
        }

        // 外部页面回到其他页面不再保留自己
        if (backToOtherPage()) {
            return;
        }

        super.onBackPressed();
    }

    protected boolean isBackAllowed() {
        // 屏蔽 mrn_loadingBack = false 并且当时确实处于loading时的返回按钮
        if (MRNConfig.getInstance().isBackPressBlockEnabled()) {
            View loadingView = getLoadingView();
            // Blocks only when the global switch is on, the URI disallows back during loading and
            // the loading view is visible; back works again once loading ends.
            if (!isLoadingBack() && loadingView != null && loadingView.getVisibility() == View.VISIBLE) {
                b_2.c(LOG_TAG, "out_link 已经屏蔽返回键，原因是：mrn_loadingBack=false且处于loading");
                return false;
            }
        }
        return true;
    }

    /**
     * 获取loadingBack标志，当为true时，页面将允许返回。否则会屏蔽返回键。
     */
    protected boolean isLoadingBack() {
        // Cached after the first URI read, where a missing parameter reads as true; with no URI
        // data, true is returned and nothing is cached.
        if (loadingBack != null) {
            return loadingBack;
        }
        Intent intent = getIntent();
        if (intent != null && intent.getData() != null) {
            loadingBack = intent.getData().getBooleanQueryParameter(LOADING_BACK_KEY, true);
            return loadingBack;
        }
        return true;
    }

    /**
     * 获取backRoute标志，当为true时，返回时跳转到 meta-data 中配置的页面。
     */
    protected boolean isBackRoute() {
        // A missing parameter gives false and is cached. With no URI data, false is returned and
        // nothing is cached.
        if (backRoute != null) {
            return backRoute;
        }
        Intent intent = getIntent();
        if (intent != null && intent.getData() != null) {
            backRoute = intent.getData().getBooleanQueryParameter(BACK_ROUTE_KEY, false);
            return backRoute;
        }
        return false;
    }

    /**
     * 回到其他页面还原栈，返回其他页面
     */
    private boolean backToOtherPage() {
        // Needs both the URI flag and the global back-route switch.
        if (isBackRoute() && MRNConfig.getInstance().isBackRouteEnabled()) {
            try {
                // 从 meta-data 中读取返回的目标页面
                String pageName = getPackageManager().getActivityInfo(new ComponentName(this, MRNOutLinkActivity.class), PackageManager.GET_META_DATA).metaData.getString(BACK_ROUTE_CLASS_META_KEY);
                b_2.c(LOG_TAG, "backToOtherPage: " + pageName);
                // An empty meta-data value gives false so the default back handling runs; a null
                // metaData bundle throws, is caught below and also gives false.
                if (TextUtils.isEmpty(pageName)) {
                    return false;
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setClassName(this, pageName);
                    // 还原其他页面栈
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // NEW_TASK with CLEAR_TOP brings up the target page and clears activities
                    // above an existing instance; this activity then finishes so it is not kept.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
                // True only after the launch, so onBackPressed skips the default handling.
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    private void resetPageName() {
        // Replaces the statistics page name for this activity with STATS_PAGE_NAME.
        String key = AppUtil.generatePageInfoKey(this);
        Statistics.resetPageName(key, STATS_PAGE_NAME);
    }

    @Override
    protected boolean isCustomBackEnabled() {
        // Follows the global feature switch rather than a per-intent setting.
        return MRNFeatureConfig.getInstance().isCustomBackEnabled();
    }
}
