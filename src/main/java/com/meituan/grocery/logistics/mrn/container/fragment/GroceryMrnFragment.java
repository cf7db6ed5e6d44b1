/*
 * Hosts an MRN page as a fragment on top of MRNBaseFragment, creating or reusing a speed-metrics
 * task keyed by the route's entry and component and passing that key to SpeedMeter.d in onDestroy.
 * Visibility from both onStart and setUserVisibleHint is routed into onBecomeVisible, which
 * subclasses can override. getPageInfoKey generates the statistics key lazily and caches it, and g
 * never returns null.
 */
package com.meituan.grocery.logistics.mrn.container.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.meituan.android.common.statistics.utils.AppUtil;
import com.meituan.android.mrn.container.MRNBaseFragment;
import com.meituan.android.mrn.router.d_2;
import com.meituan.grocery.logistics.mrn.utils.BundleUtils;
import com.meituan.metrics.speedmeter.SpeedMeter;

/**
 * <b>类说明: 自定义容器Fragment示例类</b>
 */
public class GroceryMrnFragment extends MRNBaseFragment {

    private String pageInfoKey;
    private String metricsKey;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // metricsKey stays null when t() returns null, and that null is still passed to
        // SpeedMeter.d in onDestroy.
        if (t() != null) {
            d_2 routeParams = new d_2(t());
            metricsKey = BundleUtils.joinKeys(routeParams.d(), routeParams.e());
            SpeedMeter tracker = SpeedMeter.c(metricsKey);
            if (tracker != null) {
                tracker.f("INIT");
            } else {
                SpeedMeter.createTask(metricsKey, true);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Both onStart and setUserVisibleHint(true) call onBecomeVisible, so an override may run
        // more than once for the same showing and should tolerate repeats.
        if (getUserVisibleHint()) {
            onBecomeVisible();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        SpeedMeter.d(metricsKey);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            onBecomeVisible();
        }
    }

    protected boolean shouldTrackPage() {
        return true;
    }

    @NonNull
    public String getPageInfoKey() {
        if (pageInfoKey == null) {
            pageInfoKey = AppUtil.generatePageInfoKey(this);
        }
        return pageInfoKey;
    }

    public void onBecomeVisible() {

    }

    @Override
    public Bundle g() {
        Bundle bundle = super.g();
        return bundle == null ? new Bundle() : bundle;
    }
}
