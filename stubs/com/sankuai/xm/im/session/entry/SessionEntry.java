// Stand-in for the IM SDK (outside code): a session in the session list, with its last message and unread count.
package com.sankuai.xm.im.session.entry;

import com.sankuai.xm.im.message.bean.Message2;
import com.sankuai.xm.im.session.SessionId;

public class SessionEntry {
    public SessionId sessionId;
    public Message2 lastMessage;
    public int unreadCount;
}
