// Stand-in for the MSI framework's broadcast event (host, not rebuilt): the event's data and, for a component's
// event, the uiData that names its view (viewId, pageId).
package com.meituan.msi.bean;

import java.util.Map;

public class BroadcastEvent {
    private final Object data;
    private final Map<String, String> uiData;

    public BroadcastEvent(Object data, Map<String, String> uiData) {
        this.data = data;
        this.uiData = uiData;
    }

    public Object getData() {
        return data;
    }

    public Map<String, String> getUiData() {
        return uiData;
    }
}
