// Stand-in for the vivo vendor push channel (outside code; see pushservice.PushChannel).
package com.dianping.vivopush;

import com.dianping.base.push.pushservice.PushChannel;

public class VivoPushChannel extends PushChannel {
    public VivoPushChannel() {
        super("vivo");
    }
}
