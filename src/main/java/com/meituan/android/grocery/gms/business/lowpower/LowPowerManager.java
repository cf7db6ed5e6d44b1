/*
 * Lazily created singleton that owns one DeviceBatteryReceiver and registers it on the application
 * context for battery broadcasts. The registered flag lets stopMonitoring be called more than
 * once, for example from both the dialog and JS.
 */
package com.meituan.android.grocery.gms.business.lowpower;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

import com.meituan.grocery.logistics.base.config.AppContext;
import com.meituan.grocery.logistics.base.log.AppLogger;

/**
 * 电量监听管理器
 */

public class LowPowerManager {

    private static final String TAG = "LowPowerManager";

    private final BroadcastReceiver receiver;
    private boolean registered;

    private LowPowerManager() {
        receiver = new DeviceBatteryReceiver();
    }

    /**
     * Holder idiom: INSTANCE is built on the first getInstance call, and JVM class initialization
     * makes that creation thread-safe.
     */
    private static class SingletonHolder {
        private static final LowPowerManager INSTANCE = new LowPowerManager();
    }

    public static LowPowerManager getInstance() {
        return LowPowerManager.SingletonHolder.INSTANCE;
    }

    /**
     * 开启监听
     */
    public void startMonitoring(){
        AppLogger.info(TAG, "startPowerMonitoring.");
        //注册电量广播
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        AppContext.getApplication().registerReceiver(receiver,intentFilter);
        // Set only after registerReceiver returns, so a registration that throws leaves the flag
        // false.
        registered = true;
    }

    /**
     * 停止监听
     */
    public void stopMonitoring(){
        // unregisterReceiver throws IllegalArgumentException for a receiver that isn't registered,
        // so a second stop (the dialog's confirm, then JS) does nothing.
        AppLogger.info(TAG, "stopPowerMonitoring. ");
        if (!registered) {
            return;
        }
        // Cleared before unregistering, so the stored state reads as stopped even if
        // unregisterReceiver throws.
        registered = false;
        //注销电量广播
        AppContext.getApplication().unregisterReceiver(receiver);
    }
}
