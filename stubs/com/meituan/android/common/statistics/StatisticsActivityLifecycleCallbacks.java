// Stand-in for the Lx statistics SDK (outside code): writes the automatic page view (on resume) and
// page disappear (on pause) of each Activity to the default channel, unless the page turned them off.
package com.meituan.android.common.statistics;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.meituan.android.common.statistics.utils.AppUtil;

public class StatisticsActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        String key = AppUtil.generatePageInfoKey(activity);
        if (Statistics.isAutoPVEnabled(key)) {
            Statistics.getChannel().writeAutoPageView(pageName(activity, key), null);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        String key = AppUtil.generatePageInfoKey(activity);
        if (Statistics.isAutoPVEnabled(key)) {
            Statistics.getChannel().writeAutoPageDisappear(pageName(activity, key), null);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    private static String pageName(Activity activity, String key) {
        String name = Statistics.getPageName(key);
        return name != null ? name : activity.getClass().getName();
    }
}
