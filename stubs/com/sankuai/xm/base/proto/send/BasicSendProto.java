// Stand-in for the IM SDK's wire protocol (outside code): a group message.
package com.sankuai.xm.base.proto.send;

public class BasicSendProto extends SendProto {
    @Override
    protected int uri() {
        return 26869761;
    }
}
