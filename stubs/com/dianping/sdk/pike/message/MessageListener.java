// Stand-in for the Pike SDK's message listener (outside code).
package com.dianping.sdk.pike.message;

import java.util.List;

public interface MessageListener {
    void onMessages(List<PikeMessage> messages);
}
