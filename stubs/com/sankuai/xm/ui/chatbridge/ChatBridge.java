// Stand-in for the IM UI SDK (outside code): turns an IM session into what the session list shows; the summary
// is a text message's text, or the kind of message in brackets.
package com.sankuai.xm.ui.chatbridge;

import com.sankuai.xm.im.message.bean.Message2;
import com.sankuai.xm.im.session.entry.SessionEntry;

public class ChatBridge {
    private static final String[] KINDS = {"", "", "[图片]", "[语音]", "[视频]", "[位置]", "[名片]"};

    public static class UISession {
        public String contentSummary;
    }

    public static UISession toUISession(SessionEntry entry) {
        UISession session = new UISession();
        Message2 message = entry.lastMessage;
        if (message == null) {
            session.contentSummary = "";
        } else if (message.msgType == 1) {
            session.contentSummary = message.content == null ? "" : message.content;
        } else if (message.msgType > 1 && message.msgType < KINDS.length) {
            session.contentSummary = KINDS[message.msgType];
        } else {
            session.contentSummary = "[消息]";
        }
        return session;
    }
}
