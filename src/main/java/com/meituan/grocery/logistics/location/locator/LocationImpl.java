/*
 * Adapts the web-facing ILocationInterface to GeoLocator. requestLocation maps the locate type to
 * a strategy, wraps the caller's callback and starts either a one-shot or a continuous request.
 * Every wrapper is also kept in the static pendingCallbacks list. start stops each pending wrapper
 * through GeoLocator and empties the list.
 */
package com.meituan.grocery.logistics.location.locator;

import android.support.annotation.NonNull;

import com.meituan.android.common.locate.LocationLoaderFactory;
import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.locate.loader.LocationRequest;
import com.meituan.grocery.logistics.base.log.AppLogger;
import com.meituan.grocery.logistics.jservice.web.ILocationInterface;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LocationImpl implements ILocationInterface {

    /**
     * Shared by all instances and emptied only by start, so wrappers of finished one-shot requests
     * stay listed until then.
     */
    private static final List<LocationCallback> pendingCallbacks = new ArrayList<>();

    /**
     * Wraps one caller callback and routes fixes to onLocation for one-shot requests or
     * onLocationUpdate for continuous ones. For continuous requests this wrapper is the key
     * GeoLocator stores, so stopping must pass this same object.
     */
    private static class LocationCallback implements GeoLocator.LocationListener2 {
        final boolean continuous;
        ILocationInterface.LocationCallback callback;

        LocationCallback(ILocationInterface.LocationCallback callback, boolean continuous) {
            this.callback = callback;
            this.continuous = continuous;
        }

        /**
         * Replaces NaN or infinite values with -10000, so the caller always gets a finite number;
         * sanitizeDouble does the same for altitude.
         */
        private static float sanitizeFloat(float value) {
            if (Float.isInfinite(value) || Float.isNaN(value)) return -10000f;
            return value;
        }

        private static double sanitizeDouble(double value) {
            if (Double.isInfinite(value) || Double.isNaN(value)) return -10000d;
            return value;
        }

        @Override
        public void onSuccess(@NonNull MtLocation location) {
            if (callback.shouldContinue()) {
                AppLogger.error("JSBLocationProcessor", "JsBridgeResult callback delegate is lost onSuccess");
                GeoLocator.getInstance().stopLocating(this);
                return;
            }
            // Latitude and longitude are passed on unsanitized, unlike bearing, speed, altitude
            // and accuracy.
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            float bearing = sanitizeFloat(location.getBearing());
            float speed = sanitizeFloat(location.getSpeed());
            double altitude = sanitizeDouble(location.getAltitude());
            float accuracy = sanitizeFloat(location.getAccuracy());
            JSONObject jsonObject = GeoLocationUtils.toJson(location);
            if (continuous) {
                callback.onLocationUpdate(latitude, longitude, bearing, speed, altitude, accuracy, jsonObject);
            } else {
                callback.onLocation(latitude, longitude, bearing, speed, altitude, accuracy, jsonObject);
            }
        }

        @Override
        public void onFailed(int errorCode, String errorMessage) {
            if (callback.shouldContinue()) {
                GeoLocator.getInstance().stopLocating(this);
                AppLogger.error("JSBLocationProcessor", "JsBridgeResult callback delegate is lost onFailed");
                return;
            }
            // Prefixes the text, so code -10 arrives as "location failed: Locate once failed cause
            // loader was not created".
            errorMessage = "location failed: " + errorMessage;
            callback.onError(errorCode, errorMessage);
        }

        @Override
        public void onStopped() {
            AppLogger.info("JSBLocationProcessor", "continuous locating stopped");
        }
    }

    @Override
    public void requestLocation(ILocationInterface.LocationCallback callback, String locateType, boolean useCache, long timeout) {
        LocationRequest request = new LocationRequest();
        LocationLoaderFactory.LoadStrategy strategy;
        boolean continuous;
        if ("instant".equals(locateType)) {
            strategy = LocationLoaderFactory.LoadStrategy.instant;
            continuous = true;
        } else if ("accurate".equals(locateType)) {
            strategy = LocationLoaderFactory.LoadStrategy.accurate;
            continuous = true;
        } else if ("normal".equals(locateType)) {
            strategy = LocationLoaderFactory.LoadStrategy.normal;
            request.put("locationTimeout", String.valueOf(timeout));
            continuous = false;
        } else {
            if (useCache) {
                strategy = LocationLoaderFactory.LoadStrategy.useCache;
                request.put("locationTimeout", String.valueOf(timeout));
            } else {
                strategy = LocationLoaderFactory.LoadStrategy.refresh;
                request.put("locationTimeout", String.valueOf(timeout));
            }
            continuous = false;
        }
        LocationCallback locationCallback = new LocationCallback(callback, continuous);
        // Added before the request starts, so a request that fails at once still stays listed
        // until start runs.
        pendingCallbacks.add(locationCallback);
        if (continuous) {
            GeoLocator.getInstance().locateContinuously(request, strategy, locationCallback);
        } else {
            GeoLocator.getInstance().locateOnce(request, strategy, locationCallback);
        }
    }

    @Override
    public void start() {
        // Walks backwards, so removing index i does not shift the entries still to be visited.
        for (int i = pendingCallbacks.size() - 1; i >= 0; i--) {
            GeoLocator.getInstance().stopLocating(pendingCallbacks.get(i));
            pendingCallbacks.remove(i);
        }
    }

}
