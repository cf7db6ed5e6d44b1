// Stand-in for the Honor vendor push channel (outside code; see pushservice.PushChannel). It is enabled on
// Honor devices only; register() registers the channel that the app registered with the SDK.
package com.dianping.honorpush;

import android.content.Context;
import android.os.Build;

import com.dianping.base.push.pushservice.PushChannel;
import com.dianping.base.push.pushservice.PushManager;

public class HonorPushChannel extends PushChannel {
    public HonorPushChannel() {
        super("HONOR");
    }

    public static boolean isEnabled(Context context) {
        return "HONOR".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static void register(Context context) {
        for (PushChannel c : PushManager.channels()) {
            if (c instanceof HonorPushChannel) {
                c.registerOn(context);
            }
        }
    }
}
