package com.sankuai.android.spawn.utils;

import android.location.Location;

public class LocationUtils {

    /**
     * Distance in metres between (lat, lng) and the given location, or -1 when there is no location.
     */
    public static float getDistance(double lat, double lng, Location location) {
        if (location == null) {
            return -1;
        }
        float[] results = new float[1];
        Location.distanceBetween(lat, lng, location.getLatitude(), location.getLongitude(), results);
        return results[0];
    }
}
