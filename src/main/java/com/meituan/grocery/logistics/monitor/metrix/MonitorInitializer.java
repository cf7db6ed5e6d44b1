/*
 * Sets up app-wide monitoring at startup. It records the launch time and feeds activity lifecycle
 * events and foreground switches into PageTracker. It then passes build flags, environment objects
 * and a metrics config to the monitoring libraries. Everything happens inside initialize, so it
 * should be called early with the Application, before the activities whose pages should be tracked
 * are created. createMetricsConfig uses a config from a registered adapter when one is supplied
 * and falls back to MetricsEnvConfig otherwise.
 */
package com.meituan.grocery.logistics.monitor.metrix;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.meituan.android.common.sniffer.k;
import com.meituan.android.common.sniffer.l;
import com.meituan.grocery.logistics.base.config.AppBuildConfig;
import com.meituan.grocery.logistics.base.config.AppContext;
import com.meituan.grocery.logistics.base.utils.ServiceLoaderUtil;
import com.meituan.grocery.logistics.base.utils.lifecycle.AppStatusListener;
import com.meituan.grocery.logistics.base.utils.lifecycle.ApplicationStatusHelper;
import com.meituan.grocery.logistics.monitor.MonitorConfig;
import com.meituan.grocery.logistics.monitor.adapter.MetricsAdapter;
import com.meituan.grocery.logistics.monitor.metrix.env.BabelEnvInfo;
import com.meituan.grocery.logistics.monitor.metrix.env.MetricsEnvConfig;
import com.meituan.grocery.logistics.monitor.metrix.env.MetricxEnvInfo;
import com.meituan.grocery.logistics.monitor.metrix.env.PageTracker;

public class MonitorInitializer {

    public static void initialize(Application application) {
        // The start time is set before any callback is registered, so getElapsedSinceStart counts
        // from this call and not from the epoch, which it would with PageTracker's default of 0.
        PageTracker.setStartTime(System.currentTimeMillis());

        // Only create, start and destroy reach PageTracker. Resume, pause, stop and save-state are
        // empty, so they leave the page lists unchanged.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                PageTracker.onPageCreated(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                PageTracker.onPageStarted(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                PageTracker.onPageDestroyed(activity);
            }
        });

        // Each return to the foreground resets the timestamp that getElapsedSinceForeground
        // measures from. Going to the background records nothing.
        ApplicationStatusHelper.getInstance().addStatusListener(new AppStatusListener() {
            @Override
            public void applicationEnterForeground() {
                PageTracker.setForegroundTime(System.currentTimeMillis());
            }

            @Override
            public void applicationEnterBackground() {
            }
        });

        // Both calls get the same flag, which is true for debug or dev builds and false otherwise.
        com.meituan.android.common.babel.a_2.a(application, AppBuildConfig.isDebugBuild() || AppBuildConfig.isDevBuild());
        com.meituan.android.common.babel.a_2.b(application, AppBuildConfig.isDebugBuild() || AppBuildConfig.isDevBuild());

        BabelEnvInfo babelEnvInfo = new BabelEnvInfo();
        com.meituan.android.common.babel.a_2.a(application, babelEnvInfo);

        // This uses AppContext.getApplication() rather than the application argument. The chained
        // b call gets the dev-build flag alone, without the debug check used above.
        com.meituan.metrics.b_2.a().a(AppContext.getApplication(), createMetricsConfig(application)).b(AppBuildConfig.isDevBuild());
        com.meituan.android.common.metricx.c_2.a().a(new MetricxEnvInfo(application));

        // The anonymous l returns the account's user id as a string, the APK info from
        // MonitorConfig, and the literal four-character text "null" from b.
        k.a(application, new l() {
            @NonNull
            @Override
            public String a() {
                return String.valueOf(ServiceLoaderUtil.getAccount().getUserId());
            }

            @Override
            public String c() {
                return MonitorConfig.getApkInfo();
            }

            @Override
            public String b() {
                return "null";
            }
        });
    }

    /**
     * Returns the adapter's config when a service registered under "metrics-config" supplies a
     * non-null one; with no adapter or a null config it builds a MetricsEnvConfig for the
     * application. getMetricsConfig is called twice, so an adapter that builds a new object on
     * each call returns the second one.
     */
    public static com.meituan.metrics.config.a_2 createMetricsConfig(Application application) {
        MetricsAdapter metricsAdapter = ServiceLoaderUtil.getService(MetricsAdapter.class, "metrics-config");
        if (metricsAdapter != null) {
            return metricsAdapter.getMetricsConfig() == null ?
                    new MetricsEnvConfig(application)
                    : metricsAdapter.getMetricsConfig();
        } else {
            return new MetricsEnvConfig(application);
        }
    }
}
