// Stand-in for the IM SDK (outside code): one chat session, a chat id (peer or group) within a category.
package com.sankuai.xm.im.session;

public class SessionId {
    private final long chatId;
    private final short category;
    private short peerAppId;
    private short channel;

    public SessionId(long chatId, short category) {
        this.chatId = chatId;
        this.category = category;
    }

    /** A session as a chat page names it: chat id, sub id (unused here), category, the peer's app id and channel. */
    public static SessionId obtain(long chatId, long subId, int category, short peerAppId, short channel) {
        SessionId id = new SessionId(chatId, (short) category);
        id.peerAppId = peerAppId;
        id.channel = channel;
        return id;
    }

    public short getPeerAppId() {
        return peerAppId;
    }

    public short getChannel() {
        return channel;
    }

    /** The session a message belongs to. */
    public static SessionId fromMessage(com.sankuai.xm.im.message.bean.Message2 message) {
        return new SessionId(message.chatId, message.category);
    }

    /** The session as a string key: category and chat id. */
    public String getKey() {
        return category + "_" + chatId;
    }

    public long getChatId() {
        return chatId;
    }

    public short getCategory() {
        return category;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SessionId && ((SessionId) o).chatId == chatId && ((SessionId) o).category == category;
    }

    @Override
    public int hashCode() {
        return (int) (chatId * 31 + category);
    }

    @Override
    public String toString() {
        return category + "_" + chatId;
    }
}
