package com.sankuai.xm.im.message;

import com.sankuai.xm.im.message.bean.Message2;
import com.sankuai.xm.im.message.seqid.MsgSeqIdController;

import java.util.List;

/**
 * The IM client's message side: received messages have their seqids checked for gaps, and the
 * loader fetches what is missing.
 */
public class MessageManager {

    private final MessageLoader messageLoader = new MessageLoader();

    private final MsgSeqIdController seqIdController = new MsgSeqIdController(this);

    public MessageLoader getMessageLoader() {
        return messageLoader;
    }

    public void onReceived(List<? extends Message2> messages) {
        for (Message2 message : messages) {
            seqIdController.checkMsgSeqId(message);
        }
    }
}
