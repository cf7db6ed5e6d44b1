// Stand-in for the IM SDK core (outside code): the message hub; the IM link itself is the IMClient stand-in, so
// it only keeps the config it was started with.
package com.sankuai.xm;

import com.sankuai.xm.base.CoreConfig;

public class MessageCenter {
    private static final MessageCenter INSTANCE = new MessageCenter();

    private volatile CoreConfig config;

    public static MessageCenter getInstance() {
        return INSTANCE;
    }

    public void init(CoreConfig config) {
        this.config = config;
    }

    public boolean isInitialized() {
        return config != null;
    }
}
