// Stand-in for the IM SDK's data processor (outside code): the keep-alive AppConfig names its Handler type; data
// message listeners get the data messages the MessageCenter receives.
package com.sankuai.xm.coredata.processor;

import com.sankuai.xm.coredata.bean.DataMessage;

import java.util.List;

public class DataProcessor {
    public interface Handler {
    }

    public interface DataMessageListener {
        /** justUpdate: the messages were delivered before and only changed. */
        void onReceived(List<DataMessage> messages, boolean justUpdate);

        void onStatusChanged(int status, DataMessage message);
    }
}
