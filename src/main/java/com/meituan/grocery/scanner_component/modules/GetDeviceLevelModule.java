/*
 * Gives JavaScript a promise-based call that reports the device performance level. It reads the
 * level for the current activity from DeviceUtil and resolves with a map that holds that level as
 * an int under the deviceLevel key; the options argument is not read.
 */
package com.meituan.grocery.scanner_component.modules;

import android.app.Activity;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.meituan.grocery.logistics.base.log.AppLogger;
import com.meituan.grocery.scanner_component.constants.ScanResultKeys;
import com.meituan.metrics.util.DeviceUtil;

import javax.annotation.Nonnull;

public class GetDeviceLevelModule extends ReactContextBaseJavaModule {
    private static final String TAG = "GetDeviceLevelModule";

    public GetDeviceLevelModule(@Nonnull ReactApplicationContext reactApplicationContext) {
        super(reactApplicationContext);
    }

    @ReactMethod
    public void getDeviceLevel(ReadableMap options, Promise promise) {
        AppLogger.info(TAG, "getDeviceLevel native。");
        // The current activity can be null when no activity is in front, and it is passed to
        // DeviceUtil as is.
        Activity activity = getCurrentActivity();
        WritableMap writableMap = Arguments.createMap();
        writableMap.putInt(ScanResultKeys.DEVICE_LEVEL, DeviceUtil.getDeviceLevel(activity).getValue());
        promise.resolve(writableMap);
    }

    @Nonnull
    @Override
    public String getName() {
        // JavaScript finds the module under this name.
        return TAG;
    }
}
