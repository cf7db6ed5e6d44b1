/*
 * Handles push SDK broadcasts. It forwards pass-through message payloads to MessageDispatcher and
 * triggers a token report when a new token arrives.
 */
package com.meituan.grocery.logistics.push.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meituan.grocery.logistics.base.log.AppLogger;
import com.meituan.grocery.logistics.push.token.PushTokenReporter;

public class PassThroughMessageReceiver extends BroadcastReceiver {

    private static final String TAG = "PassThroughMessageReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Only these two actions are handled; all others are ignored.
        if ("com.dianping.dpmtpush.RECEIVE_PASS_THROUGH_MESSAGE".equals(action)) {
            // 透传消息相关
            String message = intent.getStringExtra("message");
            AppLogger.info(TAG, "receive new push message:" + message);
            MessageDispatcher.dispatchMessage(context, message);
        } else if ("com.dianping.dpmtpush.RECEIVE_TOKEN".equals(action)) {
            // The token is not read from the intent here; the reporter fetches it for itself.
            PushTokenReporter.reportToken();
        }
    }
}
