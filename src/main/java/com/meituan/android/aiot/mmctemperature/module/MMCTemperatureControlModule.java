/*
 * Exposes a React Native method that runs one temperature read through the MMCTemperatureManager
 * singleton and returns the result to JavaScript as a map. readerTemperature blocks overlapping
 * reads with the isScarn flag and the scanTime timestamp, parses the JSON params into a request
 * and hands the manager a callback. That callback clears the flag and settles the promise.
 * convertMMCDeviceInfoToWritableMap turns the device bean into nested maps, and the manager is
 * disconnected when the React host is destroyed.
 */
package com.meituan.android.aiot.mmctemperature.module;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.google.gson.Gson;
import com.meituan.android.aiot.mmctemperature.ErrorCode;
import com.meituan.android.aiot.mmctemperature.MMCReadCallback;
import com.meituan.android.aiot.mmctemperature.MMCTemperatureManager;
import com.meituan.android.aiot.mmctemperature.bean.MMCDeviceInfo;
import com.meituan.android.aiot.mmctemperature.bean.MMCTemperatureInfo;
import com.meituan.android.aiot.mmctemperature.bean.MMCTemperatureRequest;
import com.meituan.android.aiot.mmctemperature.common.Logger2;

import java.util.List;

@Keep
public class MMCTemperatureControlModule extends ReactContextBaseJavaModule implements LifecycleEventListener {
    private static final String TAG = "MMCTemperatureControlModule";
    private static final String MODULE_NAME = "MMCTemperatureControlModule";
    /**
     * Milliseconds after scanTime during which a still-set isScarn blocks new reads; after that
     * the flag is treated as stale.
     */
    private static final long SCAN_INTERVAL_TIME = 100000;
    private final ReactApplicationContext mContext;
    /**
     * True from the start of a read until its callback reports success or failure; always checked
     * together with scanTime.
     */
    private boolean isScarn = false;
    /**
     * Start of the latest read in epoch milliseconds. It is zero until the first read, so the
     * first interval equals the current epoch time and never blocks.
     */
    private long scanTime = 0;

    public MMCTemperatureControlModule(@NonNull ReactApplicationContext reactContext) {
        super(reactContext);
        this.mContext = reactContext;
        // Registering as a lifecycle listener is what lets onHostDestroy disconnect the manager.
        mContext.addLifecycleEventListener(this);
        this.isScarn = false;
    }

    @Override
    @NonNull
    public String getName() {
        return MODULE_NAME;
    }


    /**
     * Rejects with "100009" when there is no current activity, because init needs that activity's
     * Application. Otherwise it initializes the manager on every call and marks a read as running.
     * The promise then resolves with the converted device map, or rejects with the manager's code
     * and message.
     */
    @ReactMethod
    @Keep
    public void readerTemperature(String params, @NonNull final Promise promise) {
        if (this.mContext == null || mContext.getCurrentActivity() == null) {
            promise.reject("100009", "activity is null");
            return;
        }
        // Example: a read started at t and a second call at t+30000 gives 30000, which is below
        // the limit, so that call is rejected while isScarn is true.
        long intervalTime = System.currentTimeMillis() - scanTime;
        Logger2.info(TAG, "readerTemperature params:" + params + " isScarn:" + isScarn + " intervalTime:" + intervalTime);
        // A call made while a scan is running and less than SCAN_INTERVAL_TIME after it started
        // is rejected with "100008". Once 100 s have passed, a new scan starts
        // even if isScarn is still true.
        if (isScarn && (intervalTime < SCAN_INTERVAL_TIME)){
            promise.reject(ErrorCode.ERROR_RESERVED_100008, "reading in progress");
            return;
        }
        MMCTemperatureManager.getInstance().init(mContext.getCurrentActivity().getApplication(), 10000L);
        // A malformed params string makes Gson throw here, before isScarn is set, so no read is
        // left marked as running.
        final MMCTemperatureRequest request = new Gson().fromJson(params, MMCTemperatureRequest.class);
        // The flag and timestamp are set before the manager call, so a call that arrives while the
        // read runs sees it in progress.
        isScarn = true;
        scanTime = System.currentTimeMillis();
        MMCTemperatureManager.getInstance().readTemperature(request, new MMCReadCallback() {
            // Partial progress is ignored; JavaScript only receives the final result.
            @Override
            public void onProgress(int index, int total, List<MMCTemperatureInfo> temperatureList) {
            }

            @Override
            public void onFailure(String code, String msg) {
                // Clearing the flag first lets the next call start at once instead of waiting out
                // the interval.
                isScarn = false;
                promise.reject(code, msg);
            }

            @Override
            public void onSuccess(MMCDeviceInfo deviceData, List<MMCTemperatureInfo> temperatureList) {
                // The list is stored on the bean so the conversion emits it under "temperature".
                deviceData.setTemperature(temperatureList);
                promise.resolve(convertMMCDeviceInfoToWritableMap(deviceData));
                isScarn = false;
            }
        });
    }
    /**
     * deviceId is always written. battery, rssi, model and currentTemperature each become a nested
     * map of value and timestamp, but only when the bean returns them non-null. A null section
     * leaves no key at all.
     */
    public WritableMap convertMMCDeviceInfoToWritableMap(MMCDeviceInfo deviceInfo) {
        WritableMap writableMap = Arguments.createMap();

        writableMap.putString("deviceId", deviceInfo.getDeviceId());

        if (deviceInfo.getBattery() != null) {
            WritableMap batteryMap = Arguments.createMap();
            batteryMap.putDouble("value", deviceInfo.getBattery().getValue());
            batteryMap.putString("timestamp", deviceInfo.getBattery().getTimestamp());
            writableMap.putMap("battery", batteryMap);
        }

        if (deviceInfo.getRssi() != null) {
            WritableMap rssiMap = Arguments.createMap();
            rssiMap.putInt("value", deviceInfo.getRssi().getValue());
            rssiMap.putString("timestamp", deviceInfo.getRssi().getTimestamp());
            writableMap.putMap("rssi", rssiMap);
        }

        if (deviceInfo.getModel() != null) {
            WritableMap modelMap = Arguments.createMap();
            modelMap.putString("value", deviceInfo.getModel().getValue());
            modelMap.putString("timestamp", deviceInfo.getModel().getTimestamp());
            writableMap.putMap("model", modelMap);
        }

        if (deviceInfo.getCurrentTemperature() != null) {
            WritableMap currentTemperatureMap = Arguments.createMap();
            currentTemperatureMap.putDouble("value", deviceInfo.getCurrentTemperature().getValue());
            currentTemperatureMap.putString("timestamp", deviceInfo.getCurrentTemperature().getTimestamp());
            writableMap.putMap("currentTemperature", currentTemperatureMap);
        }

        List<MMCTemperatureInfo> temperatureList = deviceInfo.getTemperature();
        // An empty list is handled like null: the "temperature" key is left out rather than set to
        // an empty array.
        if (temperatureList != null && temperatureList.size() > 0) {
            WritableArray temperatureArray = Arguments.createArray();
            for (MMCTemperatureInfo temperatureInfo : temperatureList) {
                WritableMap tempMap = Arguments.createMap();
                tempMap.putDouble("value", temperatureInfo.getValue());
                tempMap.putString("timestamp", temperatureInfo.getTimestamp());
                temperatureArray.pushMap(tempMap);
            }
            writableMap.putArray("temperature", temperatureArray);
        }

        return writableMap;
    }
    @Override
    public void onHostResume() {

    }

    @Override
    public void onHostPause() {

    }

    /**
     * Releases the manager's connection when the React host goes away.
     */
    @Override
    public void onHostDestroy() {
        MMCTemperatureManager.getInstance().disconnect();

    }
}
