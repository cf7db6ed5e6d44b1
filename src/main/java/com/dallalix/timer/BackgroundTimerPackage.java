package com.dallalix.timer;

import android.os.Handler;
import android.os.Looper;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/**
 * The background timer package: one module whose timers keep running while the page is in the
 * background and tell JS through device events.
 */
public class BackgroundTimerPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.<NativeModule>singletonList(new BackgroundTimerModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    /** "RNBackgroundTimer": setTimeout(id, ms) emits "backgroundTimer.timeout" with the id; start(ms) ticks "backgroundTimer" until stop(). */
    public static class BackgroundTimerModule extends ReactContextBaseJavaModule {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private Runnable ticker;

        BackgroundTimerModule(ReactApplicationContext reactContext) {
            super(reactContext);
        }

        @Override
        public String getName() {
            return "RNBackgroundTimer";
        }

        private void emit(String event, Object data) {
            getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(event, data);
        }

        @ReactMethod
        public void setTimeout(final int id, double timeout) {
            handler.postDelayed(() -> emit("backgroundTimer.timeout", id), (long) timeout);
        }

        @ReactMethod
        public void start(final double delay) {
            stop();
            ticker = new Runnable() {
                @Override
                public void run() {
                    emit("backgroundTimer", null);
                    handler.postDelayed(this, (long) delay);
                }
            };
            handler.postDelayed(ticker, (long) delay);
        }

        @ReactMethod
        public void stop() {
            if (ticker != null) {
                handler.removeCallbacks(ticker);
                ticker = null;
            }
        }
    }
}
