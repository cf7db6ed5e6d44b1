// Stand-in for the IM SDK's wire protocol (outside code): a one-to-one message.
package com.sankuai.xm.base.proto.send;

public class P2PSendProto extends SendProto {
    @Override
    protected int uri() {
        return 26279939;
    }
}
