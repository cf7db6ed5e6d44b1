package com.meituan.android.grocery.gms.im;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Gets the DX_MESSAGE broadcast of a tapped IM notification (IMManager registers it) and opens the chat URL it
 * carries.
 */
public class IMPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        IMManager.handleIntent(context, intent);
    }
}
