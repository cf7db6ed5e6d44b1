// Stand-in for the Huawei vendor push channel (outside code; see pushservice.PushChannel). When the Honor
// channel is enabled, Huawei's stays off, as on Honor devices.
package com.dianping.huaweipush;

import android.content.Context;

import com.dianping.base.push.pushservice.PushChannel;
import com.dianping.base.push.pushservice.PushManager;

public class HuaweiPushChannel extends PushChannel {
    public static boolean honorEnabled;

    public HuaweiPushChannel() {
        super("HUAWEI");
    }

    @Override
    public boolean available(Context context) {
        return !honorEnabled && super.available(context);
    }

    public static void register(Context context) {
        for (PushChannel c : PushManager.channels()) {
            if (c instanceof HuaweiPushChannel) {
                c.registerOn(context);
            }
        }
    }
}
