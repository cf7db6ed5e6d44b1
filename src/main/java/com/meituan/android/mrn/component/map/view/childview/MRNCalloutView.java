/*
 * Represents a callout bubble as a React view group tied to a marker. Clicks go to JavaScript as
 * an onCalloutPress event keyed by this view's id, and notifyParentMarker asks the owning marker,
 * if one was set, to refresh its callout.
 */
package com.meituan.android.mrn.component.map.view.childview;

import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.facebook.react.views.view.ReactViewGroup;

public class MRNCalloutView extends ReactViewGroup {
    private ThemedReactContext reactContext;
    private MRNMarkerView parentMarker;
    /**
     * These offsets are public and never read in this class; other code sets and reads them
     * directly.
     */
    public int offsetX;
    public int offsetY;

    public MRNCalloutView(ThemedReactContext context) {
        super(context);
        reactContext = context;
    }

    public void setParentMarker(MRNMarkerView mrnMarkerView) {
        parentMarker = mrnMarkerView;
    }

    public void onClick() {
        sendEvent("onCalloutPress", null);
    }

    private void sendEvent(String eventType, WritableMap paramMap) {
        // With no context there is no event emitter to reach, so the event is dropped.
        if (reactContext == null) {
            return;
        }
        reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(getId(), eventType, paramMap);
    }

    public void notifyParentMarker() {
        if (parentMarker != null) {
            parentMarker.updateCallout();
        }
    }
}
