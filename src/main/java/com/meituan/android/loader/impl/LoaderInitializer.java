/*
 * Stores the app-supplied LoaderConfig for later getConfig calls and starts the reporter from
 * ReporterHolder.
 */
package com.meituan.android.loader.impl;

import android.content.Context;

import com.meituan.android.loader.impl.report.ReporterHolder;
import com.meituan.android.loader.impl.utils.DynLog;

/**
 * Starts DynLoader: keeps the app's config and starts the loader's reporter.
 */
public class LoaderInitializer {
    /**
     * Volatile so other threads see the stored config; getConfig returns null before init.
     */
    private static volatile LoaderConfig config;

    public static void init(Context context, LoaderConfig loaderConfig) {
        config = loaderConfig;
        ReporterHolder.getInstance().getReporter().init(context);
        // loaderConfig must not be null, because its names are read here.
        DynLog.info("init: app " + loaderConfig.getAppName(context) + ", device " + loaderConfig.getDeviceId(context));
    }

    public static LoaderConfig getConfig() {
        return config;
    }
}
