/*
 * Turns a page's location request into a call on the ILocationInterface service and relays results
 * back through the page's callback. getLocation reads mode, cache, timeout and raw from the
 * params, then registers a LocationCallback that holds the page callback only by SoftReference.
 * onLocation results reach successCallback, onLocationUpdate results reach actionCallback, and
 * errors reach failCallback, each as an e_2 carrying lat, lng, direction, velocity, altitude and
 * accuracy.
 */
package com.meituan.grocery.logistics.web.bridge;

import com.dianping.titans.js.c_2;
import com.dianping.titans.js.e_2;
import com.meituan.grocery.logistics.base.log.AppLogger;
import com.meituan.grocery.logistics.base.utils.ServiceLoaderUtil;
import com.meituan.grocery.logistics.jservice.web.ILocationInterface;

import java.lang.ref.SoftReference;

import org.json.JSONObject;

public class JsLocationProcessor {

    private static final String cacheKey = "cache";

    /**
     * Null params become an empty object, so the defaults apply: no mode, cache false, timeout
     * 15000, raw false. For example, {"cache":true} requests a cached fix with timeout 15000. A
     * missing service is only logged and the callback is left unanswered. An exception fails the
     * callback with -501 and the exception's message.
     */
    public static void getLocation(JSONObject params, c_2<e_2> callback) {
        if (params == null) params = new JSONObject();
        try {
            String locateMode = params.optString("mode", null);
            boolean useCache = params.optBoolean(cacheKey, false);
            long timeout = params.optLong("timeout", 15000);
            boolean returnRawLocation = params.optBoolean("raw", false);
            ILocationInterface loader = ServiceLoaderUtil.getService(ILocationInterface.class, "location");
            if (loader != null) {
                loader.requestLocation(new LocationCallback(callback, returnRawLocation), locateMode, useCache, timeout);
            } else {
                AppLogger.error("JSBLocationProcessor", "getLocationByGeo ILocationInterface is null.");
            }
        } catch (Exception e) {
            e_2 result = new e_2();
            result.errorCode = -501;
            result.errorMsg = e.getMessage();
            callback.failCallback(result);
        }
    }

    /**
     * The SoftReference means that holding this object does not keep the page callback from being
     * reclaimed. Once it is cleared, every result is dropped.
     */
    private static class LocationCallback implements ILocationInterface.LocationCallback {
        SoftReference<c_2<e_2>> callbackRef;
        final boolean raw;

        public LocationCallback(c_2<e_2> ref, boolean raw) {
            callbackRef = new SoftReference<>(ref);
            this.raw = raw;
        }

        /**
         * Returns true only after the soft reference to the page callback has been cleared.
         */
        @Override
        public boolean shouldContinue() {
            return callbackRef.get() == null;
        }

        @Override
        public void onLocation(double latitude, double longitude, float direction, float velocity, double altitude, float precision, JSONObject rawLocation) {
            e_2 result = new e_2();
            result.a("lat", latitude);
            result.a("lng", longitude);
            result.a("direction", direction);
            result.a("velocity", velocity);
            result.a("altitude", altitude);
            result.a("accuracy", precision);
            // The raw location JSON is added only when the request set raw to true.
            if (raw) result.a("raw", rawLocation);
            c_2<e_2> cb = callbackRef.get();
            if (cb != null) cb.successCallback(result);
        }

        @Override
        public void onLocationUpdate(double latitude, double longitude, float direction, float velocity, double altitude, float precision, JSONObject rawLocation) {
            e_2 result = new e_2();
            result.a("lat", latitude);
            result.a("lng", longitude);
            result.a("direction", direction);
            result.a("velocity", velocity);
            result.a("altitude", altitude);
            result.a("accuracy", precision);
            if (raw) result.a("raw", rawLocation);
            c_2<e_2> cb = callbackRef.get();
            if (cb != null) cb.actionCallback(result);
        }

        @Override
        public void onError(int errorCode, String msg) {
            e_2 result = new e_2();
            result.errorCode = errorCode;
            result.errorMsg = msg;
            c_2<e_2> cb = callbackRef.get();
            if (cb != null) cb.failCallback(result);
        }
    }

    /**
     * Does nothing when no location service is registered under "location".
     */
    public static void stopLocation() {
        ILocationInterface loader = ServiceLoaderUtil.getService(ILocationInterface.class, "location");
        if (loader != null) {
            loader.start();
        }
    }
}
