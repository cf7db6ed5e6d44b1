/*
 * Keeps the last charger broadcast in a static flag that others read through isPowerConnected.
 */
package com.sankuai.meituan.keepalive.product;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Follows ACTION_POWER_CONNECTED / ACTION_POWER_DISCONNECTED so the guide list can tell whether
 * the device is charging.
 */
public class PowerConnectedReceiver extends BroadcastReceiver {

    /**
     * Volatile because it is written on the broadcast thread and read elsewhere; it stays false
     * until a connect broadcast arrives, even if charging started earlier.
     */
    private static volatile boolean powerConnected;

    public static boolean isPowerConnected() {
        return powerConnected;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_POWER_CONNECTED.equals(intent.getAction())) {
            powerConnected = true;
        } else if (Intent.ACTION_POWER_DISCONNECTED.equals(intent.getAction())) {
            powerConnected = false;
        }
    }
}
