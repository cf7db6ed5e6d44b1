// Stand-in for the IM SDK's wire protocol (outside code): a message of another session kind.
package com.sankuai.xm.base.proto.send;

public class ExtendedSendProto extends SendProto {
    @Override
    protected int uri() {
        return 27197441;
    }
}
