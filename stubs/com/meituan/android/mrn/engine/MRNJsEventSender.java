// Stand-in for the MRN container's sender of JS events (host, not rebuilt): an event for an engine instance goes to
// JS's device event emitter of the launcher's React instance (recorded there, as no JS engine runs).
package com.meituan.android.mrn.engine;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class MRNJsEventSender {
    public static boolean sendEvent(MRNInstance instance, String eventName, WritableMap data) {
        MRNLauncher launcher = MRNLauncher.getLauncher();
        ReactApplicationContext context = launcher == null ? null : launcher.getReactContext();
        if (instance == null || context == null) {
            return false;
        }
        context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, data);
        return true;
    }
}
