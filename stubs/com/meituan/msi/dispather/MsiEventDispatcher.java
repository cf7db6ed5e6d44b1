// Stand-in for the MSI framework's dispatcher of events to a container (host, not rebuilt): dispatch gets an event of
// a native component (its name, JSON payload and the broadcast event with the view's uiData); dispatchInner an
// event for the container itself.
package com.meituan.msi.dispather;

import com.meituan.msi.bean.BroadcastEvent;
import com.meituan.msi.bean.EventType;

public interface MsiEventDispatcher {
    void dispatch(EventType type, String name, String payload, BroadcastEvent event);

    void dispatchInner(String name, String payload);
}
