// Stand-in for the IM SDK's wire protocol (outside code): a public-account message.
package com.sankuai.xm.base.proto.send;

public class AdvancedSendProto extends SendProto {
    @Override
    protected int uri() {
        return 26869777;
    }
}
