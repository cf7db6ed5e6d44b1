/*
 * Watches push connection status broadcasts and asks the push manager to connect again whenever
 * the connection has dropped or the SDK asks for a later retry.
 */
package com.meituan.grocery.logistics.push.token;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dianping.base.push.pushservice.PushManager;
import com.meituan.grocery.logistics.base.config.AppContext;
import com.meituan.grocery.logistics.base.log.AppLogger;

public class PushStatusReceiver extends BroadcastReceiver {

    private static final String TAG = "PushStatusReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();

        AppLogger.debug(TAG, "PushStatusReceiver#onReceive action:" + action);

        if ("com.dianping.dpmtpush.RECEIVE_STATUS".equals(action)) {
            // A missing extra defaults to 1, which does not trigger a reconnect.
            int status = intent.getIntExtra("status", 1);
            AppLogger.debug(TAG, "PushStatusReceiver#onReceive status:" + status);

            // 3: disconnected, 4: reconnect later
            if (status == 3
                    || status == 4) {
                // The application context is used rather than the receiver's context.
                PushManager.connect(AppContext.getApplication());
            }
        }
    }
}
