/*
 * Entry point that drives gray config polling. Each instance owns one GrayBundleConfigLooper and
 * maps commands onto it: START starts the looper, which does nothing while it is already looping,
 * and RESTART stops it and then starts it. Any other value is only logged.
 */
package com.meituan.grocery.logistics.mrn_gray.looper;

import com.meituan.grocery.logistics.base.log.AppLogger;

/**
 * 获取灰度配置服务。
 */
public class AppBundleMapConfigService {

    private static final String TAG = "AppBundleMapConfigService";
    private final GrayBundleConfigLooper bundleConfigLooper;

    public AppBundleMapConfigService() {
        bundleConfigLooper = new GrayBundleConfigLooper();
    }


    public void handleCommand(@GrayBundleConfigCommand int command) {
        AppLogger.info(TAG, "startBundleConfigService command: " + command);
        switch (command) {
            case GrayBundleConfigCommand.START:
                bundleConfigLooper.start();
                break;
            case GrayBundleConfigCommand.RESTART:
                bundleConfigLooper.restart();
                break;
            default:
                break;
        }
    }
}
