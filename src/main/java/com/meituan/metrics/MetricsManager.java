package com.meituan.metrics;

import android.content.Context;

import com.meituan.android.common.metricx.context.ContextProvider;
import com.meituan.metrics.config.a_2;

/**
 * The metrics core's view of what the facade (b_2) was started with: the app's context and its metrics settings.
 */
public class MetricsManager {
    private static final MetricsManager INSTANCE = new MetricsManager();
    private final a_2 defaultConfig = new a_2();

    public static MetricsManager getInstance() {
        return INSTANCE;
    }

    /** The application the facade was started with, else the metrics context (null before either). */
    public Context getContext() {
        Context app = b_2.a().getApplication();
        return app != null ? app : ContextProvider.getInstance().getContext();
    }

    /** The app's metrics settings, or the defaults before the facade starts. */
    public a_2 getConfig() {
        a_2 config = b_2.a().getConfig();
        return config != null ? config : defaultConfig;
    }
}
