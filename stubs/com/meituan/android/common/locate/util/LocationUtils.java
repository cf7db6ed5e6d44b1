// Stand-in for the in-house location SDK (outside code): who is locating (channel, uuid, user id),
// which the SDK would send with its server requests.
package com.meituan.android.common.locate.util;

import android.content.Context;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class LocationUtils {
    public enum CHANNEL {
        MEITUAN, DIANPING
    }

    private static volatile CHANNEL channel;
    private static volatile String uuid;
    private static volatile String userid;

    public static void setChannel(CHANNEL c) {
        channel = c;
    }

    public static CHANNEL getChannel() {
        return channel;
    }

    public static void setUuid(String id) {
        uuid = id;
    }

    public static String getUuid() {
        return uuid;
    }

    public static void setUserid(String id) {
        userid = id;
    }

    public static String getUserid() {
        return userid;
    }

    /** Metres between two points on the earth. */
    public static double meterDistanceBetweenPoints(double lat1, double lng1, double lat2, double lng2) {
        float[] result = new float[1];
        Location.distanceBetween(lat1, lng1, lat2, lng2, result);
        return result[0];
    }

    /** A fix with coordinates inside their ranges and not at 0,0. */
    public static boolean isValidLatLon(Location location) {
        if (location == null) {
            return false;
        }
        double lat = location.getLatitude();
        double lng = location.getLongitude();
        return Math.abs(lat) <= 90 && Math.abs(lng) <= 180 && (lat != 0 || lng != 0);
    }

    /**
     * What the location service lacks, as bits: 1 = GPS provider off, 2 = network provider off, 4 = no location
     * permission; 0 when nothing is missing.
     */
    public static int checkLocationServiceStatus(Context context) {
        android.location.LocationManager lm = (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        int lack = 0;
        if (lm == null || !lm.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
            lack |= 1;
        }
        if (lm == null || !lm.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER)) {
            lack |= 2;
        }
        if (context.checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION)
                != android.content.pm.PackageManager.PERMISSION_GRANTED) {
            lack |= 4;
        }
        return lack;
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = context == null ? null : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
