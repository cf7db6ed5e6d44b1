/*
 * Wraps an event name and payload in an anonymous React event for the given view tag. The event
 * never coalesces, so each one reaches JS. Its dispatch hands the tag, name and data to the JS
 * event emitter.
 */
package com.meituan.android.mrn.component.pageview;

import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

/**
 * Makes the direct events a page view sends to its JS component.
 */
public class MRNPageViewEventFactory {
    public static Event create(int viewTag, final String eventName, final WritableMap data) {
        return new Event(viewTag) {
            @Override
            public String getEventName() {
                return eventName;
            }

            @Override
            public boolean canCoalesce() {
                return false;
            }

            @Override
            public void dispatch(RCTEventEmitter rctEventEmitter) {
                rctEventEmitter.receiveEvent(getViewTag(), eventName, data);
            }
        };
    }
}
