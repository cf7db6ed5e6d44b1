// Stand-in for the MetricX SDK's context holder (outside code): the application the metrics facade was started with.
package com.meituan.android.common.metricx.context;

import android.content.Context;

import com.meituan.android.common.metricx.app.AppContextProvider;

public class ContextProvider {
    private static final ContextProvider INSTANCE = new ContextProvider();

    public static ContextProvider getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return AppContextProvider.getInstance().getContext();
    }
}
