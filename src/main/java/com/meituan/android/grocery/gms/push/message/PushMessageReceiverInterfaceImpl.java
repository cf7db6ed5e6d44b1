/*
 * Connects this app's push handling to the shared receiver interface: incoming payloads go to
 * PassThroughHandler and notification taps go to PushIntentRouter.
 */
package com.meituan.android.grocery.gms.push.message;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.meituan.android.grocery.gms.R;
import com.meituan.grocery.logistics.jservice.push.PushMessageReceiverInterface;

public class PushMessageReceiverInterfaceImpl implements PushMessageReceiverInterface {
    private static final String TAG = "PushMessageReceiverInterfaceImpl";

    @Override
    public void onMessageReceived(Context context, String message) {
        // Runs on the caller's thread; the handler catches and logs its own failures.
        PassThroughHandler.handlePassThroughMessage(context, message);
    }

    @Override
    public void onNotificationClicked(Activity activity, Intent intent) {
        PushIntentRouter.handlePushIntent(activity, intent);
    }

    @Override
    public int getBadgeCount() {
        return R.drawable.ic_launcher_tms;
    }
}
