/*
 * Location service: start it and request locations for a named source, in the foreground or
 * background, with a timeout in seconds. The callback receives updates, a location, or an error
 * code and text, and its shouldContinue answers whether to go on.
 */
package com.meituan.grocery.logistics.jservice.web;

import org.json.JSONObject;

public interface ILocationInterface {

    String LOCATION_KEY = "location";

    void start();

    void requestLocation(LocationCallback callback, String source, boolean isBackground, long timeoutSeconds);

    interface LocationCallback {

        boolean shouldContinue();

        void onLocationUpdate(double latitude, double longitude, float radius, float altitude, double direction, float speed, JSONObject jsonObject);

        void onLocation(double latitude, double longitude, float radius, float altitude, double direction, float speed, JSONObject jsonObject);

        void onError(int errorCode, String errorInfo);

    }

}
