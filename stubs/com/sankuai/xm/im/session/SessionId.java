// Stand-in for the IM SDK (outside code): one chat session, a chat id (peer or group) within a category.
package com.sankuai.xm.im.session;

public class SessionId {
    private final long chatId;
    private final short category;

    public SessionId(long chatId, short category) {
        this.chatId = chatId;
        this.category = category;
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
