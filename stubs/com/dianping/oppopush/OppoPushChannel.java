// Stand-in for the OPPO vendor push channel (outside code; see pushservice.PushChannel).
package com.dianping.oppopush;

import com.dianping.base.push.pushservice.PushChannel;

public class OppoPushChannel extends PushChannel {
    public final String appKey;
    public final String appSecret;

    public OppoPushChannel(String appKey, String appSecret) {
        super("OPPO");
        this.appKey = appKey;
        this.appSecret = appSecret;
    }
}
