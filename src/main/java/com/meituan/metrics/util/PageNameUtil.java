package com.meituan.metrics.util;

import android.app.Activity;

/** Page names for metrics: the activity's class name unless a name is given. */
public final class PageNameUtil {
    private PageNameUtil() {
    }

    public static String getActivityName(Activity activity, Object page) {
        return activity == null ? null : activity.getClass().getName();
    }

    public static String getPageName(Activity activity, String customName, String activityName, String metric) {
        return customName != null ? customName : activityName;
    }
}
