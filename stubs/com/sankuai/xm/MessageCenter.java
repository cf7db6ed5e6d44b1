// Stand-in for the IM SDK core (outside code): the message hub; the IM link itself is the IMClient stand-in, so
// it keeps the config it was started with and hands data messages (receiveData() plays the IM server) to the
// data message listeners.
package com.sankuai.xm;

import com.sankuai.xm.base.CoreConfig;
import com.sankuai.xm.coredata.bean.DataMessage;
import com.sankuai.xm.coredata.processor.DataProcessor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MessageCenter {
    private static final MessageCenter INSTANCE = new MessageCenter();

    private volatile CoreConfig config;
    private final List<DataProcessor.DataMessageListener> dataListeners = new CopyOnWriteArrayList<>();

    public static MessageCenter getInstance() {
        return INSTANCE;
    }

    public void init(CoreConfig config) {
        this.config = config;
    }

    public boolean isInitialized() {
        return config != null;
    }

    public void registerDataMessageListener(DataProcessor.DataMessageListener listener) {
        dataListeners.add(listener);
    }

    public void unregisterDataMessageListener(DataProcessor.DataMessageListener listener) {
        dataListeners.remove(listener);
    }

    /** Data messages from the IM server. */
    public void receiveData(List<DataMessage> messages, boolean justUpdate) {
        for (DataProcessor.DataMessageListener listener : dataListeners) {
            listener.onReceived(messages, justUpdate);
        }
    }
}
