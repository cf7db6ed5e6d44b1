// Stand-in for the IM SDK's wire protocol (outside code): a transient (temperature) message.
package com.sankuai.xm.base.proto.send;

public class TemperatureSendProto extends SendProto {
    @Override
    protected int uri() {
        return 26279937;
    }
}
