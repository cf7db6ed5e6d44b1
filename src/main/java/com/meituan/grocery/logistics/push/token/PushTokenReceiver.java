/*
 * Registers PushStatusReceiver at runtime for status broadcasts. When it receives broadcasts
 * itself, it logs the current token and reports it on a token broadcast, and it only logs status
 * broadcasts.
 */
package com.meituan.grocery.logistics.push.token;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Process;

import com.dianping.base.push.pushservice.PushManager;
import com.meituan.grocery.logistics.base.config.AppContext;
import com.meituan.grocery.logistics.base.log.AppLogger;

public class PushTokenReceiver extends BroadcastReceiver {

    private static final String TAG = "PushTokenReceiver";

    /**
     * It registers a PushStatusReceiver, not this class, and only for the status action; a failed
     * registration is logged and ignored.
     */
    public static void registerPushReceivers(Application application) {
        IntentFilter pushFilter = new IntentFilter();
        pushFilter.addAction("com.dianping.dpmtpush.RECEIVE_STATUS");
        try {
            PushStatusReceiver statusReceiver = new PushStatusReceiver();
            application.registerReceiver(statusReceiver, pushFilter);
        } catch (Exception e) {
            AppLogger.error(TAG, "registerPushReceivers failed", e);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The token is fetched and logged for every broadcast, before the action is checked.
        String token = PushManager.getToken(AppContext.getApplication());
        AppLogger.info(TAG, "onReceive:" + action + ">>>" + token + "::" + Process.myPid());
        if ("com.dianping.dpmtpush.RECEIVE_TOKEN".equals(action)) {
            AppLogger.info(TAG, "new PushToken = " + token);
            PushTokenReporter.reportToken();
        } else if ("com.dianping.dpmtpush.RECEIVE_STATUS".equals(action)) {
            // A missing status extra becomes 0, which logs as "unknown status".
            int status = intent.getIntExtra("status", 0);
            handlePushStatus(status);
        }
    }

    /**
     * Maps status codes 1 to 4 to readable names for the log only; no other action is taken.
     */
    private void handlePushStatus(int status) {
        String statusStr = "unknown status";
        switch (status) {
            case 1:
                statusStr = "connecting";
                break;
            case 2:
                statusStr = "connected";
                break;
            case 3:
                statusStr = "disconnected";
                break;
            case 4:
                statusStr = "reconnect later";
                break;
            default:
                break;
        }
        AppLogger.info(TAG, "PushStatus = " + statusStr);
    }
}
