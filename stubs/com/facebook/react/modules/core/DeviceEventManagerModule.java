// Stand-in for React Native's DeviceEventManagerModule (host runtime): RCTDeviceEventEmitter is the JS module
// that native code emits app events through (recorded by ReactContext.getJSCalls()).
package com.facebook.react.modules.core;

import com.facebook.react.bridge.JavaScriptModule;

public class DeviceEventManagerModule {
    public interface RCTDeviceEventEmitter extends JavaScriptModule {
        void emit(String eventName, Object data);
    }
}
