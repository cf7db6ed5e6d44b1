// Stand-in for React Native's EventDispatcher (host runtime): hands each event to the RCTEventEmitter JS module at
// once (its calls are recorded by the ReactContext).
package com.facebook.react.uimanager.events;

import com.facebook.react.bridge.ReactContext;

public class EventDispatcher {
    private final ReactContext mReactContext;

    public EventDispatcher(ReactContext reactContext) {
        mReactContext = reactContext;
    }

    public void dispatchEvent(Event event) {
        event.dispatch(mReactContext.getJSModule(RCTEventEmitter.class));
        event.onDispose();
    }
}
