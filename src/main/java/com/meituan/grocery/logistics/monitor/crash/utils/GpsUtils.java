/*
 * Checks whether the GPS location provider is enabled, returning false for a null context or a
 * missing LocationManager. CrashReporterConfig uses it to fill the crash option's isGpsOpen.
 */
package com.meituan.grocery.logistics.monitor.crash.utils;

import android.content.Context;
import android.location.LocationManager;

public class GpsUtils {

    public static boolean isGpsEnabled(Context context) {
        if (context == null) {
            return false;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
}
