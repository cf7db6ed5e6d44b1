package com.meituan.android.mrn.module.msi.msiviews;

import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

/**
 * An event of an MSI native component, sent under its MSI name to the React view with the tag.
 */
public class MSIViewEvent extends Event<MSIViewEvent> {
    private final String name;
    private final WritableMap params;

    public MSIViewEvent(String name, int viewTag, WritableMap params) {
        super(viewTag);
        this.name = name;
        this.params = params;
    }

    @Override
    public String getEventName() {
        return name;
    }

    @Override
    public boolean canCoalesce() {
        return false;
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        rctEventEmitter.receiveEvent(getViewTag(), name, params);
    }
}
