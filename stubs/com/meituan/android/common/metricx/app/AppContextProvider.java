// Stand-in for the MetricX SDK's context holder (outside code): the application the metrics facade was started with.
package com.meituan.android.common.metricx.app;

import android.content.Context;

public class AppContextProvider {
    private static final AppContextProvider INSTANCE = new AppContextProvider();

    public static AppContextProvider getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return com.meituan.metrics.b_2.a().getApplication();
    }
}
