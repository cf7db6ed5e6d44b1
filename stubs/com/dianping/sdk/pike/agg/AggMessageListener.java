// Stand-in for the Pike SDK's aggregated-message listener (outside code).
package com.dianping.sdk.pike.agg;

import java.util.List;

public interface AggMessageListener {
    void onMessages(List<AggMessage> messages);
}
