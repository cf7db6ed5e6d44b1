// Stand-in for the Xiaomi vendor push channel (outside code; see pushservice.PushChannel).
package com.dianping.xiaomipush;

import com.dianping.base.push.pushservice.PushChannel;

public class XiaomiPushChannel extends PushChannel {
    public final String appId;
    public final String appKey;

    public XiaomiPushChannel(String appId, String appKey) {
        super("Xiaomi");
        this.appId = appId;
        this.appKey = appKey;
    }
}
