/*
 * Holds the process's single gray-bundle configuration and forwards commands to an
 * AppBundleMapConfigService. init stores a non-null configuration and immediately sends command -1
 * to that service. startService can also be called directly, and getConfiguration returns null
 * until init has succeeded.
 */
package com.meituan.grocery.logistics.mrn_gray;

import com.meituan.grocery.logistics.base.log.AppLogger;
import com.meituan.grocery.logistics.mrn_gray.looper.AppBundleMapConfigService;

public class GrayBundleConfigController {
    private static final String TAG = "GrayBundleConfigController";

    private static final String NULL_CONFIG_MESSAGE = "GrayBundleEngine configuration can not be initialized with null";

    private GrayBundleConfiguration configuration;

    private AppBundleMapConfigService looper = new AppBundleMapConfigService();

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * controller to other threads.
     */
    private static volatile GrayBundleConfigController instance;

    public static GrayBundleConfigController getInstance() {
        if (instance == null) {
            synchronized (GrayBundleConfigController.class) {
                if (instance == null) {
                    instance = new GrayBundleConfigController();
                }
            }
        }
        return instance;
    }

    private GrayBundleConfigController() {
    }

    /**
     * Concurrent init calls are serialized, so each one stores its configuration and sends its
     * command before the next begins.
     */
    public synchronized void init(GrayBundleConfiguration config) throws IllegalArgumentException {
        AppLogger.info(TAG, TAG + " init" + ", configuration: " + (config == null ? "null" : config.toString()));
        if (config == null) {
            throw new IllegalArgumentException(NULL_CONFIG_MESSAGE);
        }

        this.configuration = config;
        startService(-1);
    }

    public void startService(int command) {
        // Any exception from handleCommand is logged and swallowed, so callers, including init,
        // never see it.
        try {
            looper.handleCommand(command);
        } catch (Exception e) {
            AppLogger.error(TAG, TAG + " startService exception: ", e);
        }
    }

    public GrayBundleConfiguration getConfiguration() {
        return configuration;
    }
}
