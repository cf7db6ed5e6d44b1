/*
 * Writes one log line for each broadcast it receives, saying whether the device is now offline as
 * AppUtils.isOffline judges it.
 */
package com.meituan.ssologin.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meituan.ssologin.utils.AppUtils;

/**
 * Logs connectivity changes while the SDK is initialised.
 */
public class NetworkReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        AppUtils.log(this, "network changed, offline: " + AppUtils.isOffline(context));
    }
}
