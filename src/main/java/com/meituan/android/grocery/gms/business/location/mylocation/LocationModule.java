/*
 * Exposes location controls to React Native JavaScript. Each action comes as a plain method and a
 * "Safely" twin that takes a params map; most twins resolve a promise with an empty map so that JS
 * can await them. Start and stop calls go through LocationServiceUtils to the background service.
 * Report and interval calls set static fields on LocationTracker. The location getters read the
 * shared last-location cache synchronously.
 */
package com.meituan.android.grocery.gms.business.location.mylocation;

import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.meituan.grocery.logistics.base.config.AppContext;
import com.meituan.grocery.logistics.base.log.AppLogger;
import com.meituan.grocery.logistics.location.locator.LastLocationCache;

import javax.annotation.Nonnull;

public class LocationModule extends ReactContextBaseJavaModule {
    private final static String TAG = "LocationModule";

    public LocationModule(@Nonnull ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Nonnull
    @Override
    public String getName() {
        // JavaScript reaches this module through this exact string, so renaming it breaks every JS
        // caller.
        return "LocationModule";
    }

    @ReactMethod
    @Deprecated
    public void startLocationService() {
        // Repeated calls do not start a second copy, because startLocationService returns early
        // when the service is already listed as running.
        LocationServiceUtils.startLocationService(AppContext.getApplication());
        Log.i(TAG, "startLocationService");
    }

    @ReactMethod
    public void startLocationServiceSafely(ReadableMap params, Promise promise) {
        LocationServiceUtils.startLocationService(AppContext.getApplication());
        Log.i(TAG, "startLocationServiceSafely");
        // Resolves with an empty map in every case. A failure to start the service is logged
        // inside LocationServiceUtils and is never passed back to JS.
        promise.resolve(Arguments.createMap());
    }

    @ReactMethod
    @Deprecated
    public void stopLocationService() {
        LocationServiceUtils.stopLocationService(AppContext.getApplication());
        Log.i(TAG, "stopLocationService");
    }

    @ReactMethod
    public void stopLocationServiceSafely(ReadableMap params, Promise promise) {
        LocationServiceUtils.stopLocationService(AppContext.getApplication());
        Log.i(TAG, "stopLocationServiceSafely");
        promise.resolve(Arguments.createMap());
    }

    @ReactMethod
    @Deprecated
    public void startReportLocation() {
        // Only a flag flips. Fixes that the running loader delivers from now on may be reported;
        // nothing is sent immediately.
        LocationTracker.setLocateReportEnabled(true);
        Log.i(TAG, "startReportLocation");
    }

    @ReactMethod
    public void startReportLocationSafely(ReadableMap params, Promise promise) {
        LocationTracker.setLocateReportEnabled(true);
        Log.i(TAG, "startReportLocationSafely");
        promise.resolve(Arguments.createMap());
    }

    @ReactMethod
    public void stopReportLocation() {
        // The service and loader keep running, so fixes still update the last-location cache; they
        // are just not sent.
        LocationTracker.setLocateReportEnabled(false);
        Log.i(TAG, "stopReportLocation");
    }

    @ReactMethod
    public void stopReportLocationSafely(ReadableMap params, Promise promise) {
        LocationTracker.setLocateReportEnabled(false);
        Log.i(TAG, "stopReportLocationSafely");
        promise.resolve(Arguments.createMap());
    }

    @ReactMethod
    @Deprecated
    public void setLocateInterval(final int interval) {
        // The new value is read only when startLocationTimer builds a loader, so a service already
        // running keeps its old delivery interval until it is created again.
        LocationTracker.setInterval(interval);
        Log.i(TAG, "setLocateInterval: " + interval);
    }

    @ReactMethod
    public void setLocateIntervalSafely(ReadableMap params, Promise promise) {
        // A null map or a missing key is only logged. The promise still resolves normally, so JS
        // cannot tell that nothing changed.
        if (params != null && params.hasKey("interval")) {
            int interval = params.getInt("interval");
            LocationTracker.setInterval(interval);
        } else {
            AppLogger.info(TAG, "params is wrong");
        }
        promise.resolve(Arguments.createMap());
    }

    /**
     * Synchronous call that blocks JS until it returns. The cache array is read as [longitude,
     * latitude, address], the order LastLocationCache returns, and is expected to have at least
     * three entries.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    @Deprecated
    public WritableMap getLocation() {
        WritableMap locationInfo = Arguments.createMap();
        String[] lastLocationInfo = LastLocationCache.getLastLocationInfo();
        locationInfo.putString("locate_longitude", lastLocationInfo[0]);
        locationInfo.putString("locate_latitude", lastLocationInfo[1]);
        locationInfo.putString("locate_address", lastLocationInfo[2]);

        return locationInfo;
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public WritableMap getLocationSafely(ReadableMap params) {
        // Only forwards to getLocation; the params map is not read.
        return getLocation();
    }
}
