package com.sankuai.xm.im.message;

import com.sankuai.xm.im.IMClient;
import com.sankuai.xm.im.message.bean.Message2;
import com.sankuai.xm.im.message.bean.ReceivedMessage;
import com.sankuai.xm.im.session.SessionId;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads a session's messages from the IM server: up to count messages older (direction 0) or newer
 * (direction 1) than a message the client holds.
 */
public class MessageLoader {

    /**
     * @param notify whether the loaded messages also go to the message listeners, as received ones
     */
    public void loadMessages(SessionId session, long msgId, int count, short direction,
                             IMClient.Callback<List<Message2>> callback, boolean notify) {
        final long[] seqId = {-1};
        IMClient.getInstance().getMessageByMsgId(session.getCategory(), msgId, new IMClient.Callback<Message2>() {
            @Override
            public void onResult(Message2 result) {
                if (result != null) {
                    seqId[0] = result.getMsgSeqid();
                }
            }
        });
        List<ReceivedMessage> loaded = seqId[0] < 0 ? new ArrayList<ReceivedMessage>()
                : IMClient.getInstance().queryHistory(session, seqId[0], count, direction);
        if (notify && !loaded.isEmpty()) {
            IMClient.getInstance().receive(loaded, false);
        }
        if (callback != null) {
            callback.onResult(new ArrayList<Message2>(loaded));
        }
    }
}
