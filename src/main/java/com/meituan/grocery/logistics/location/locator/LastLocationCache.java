/*
 * Keeps the latest successful location in a static field. GeoLocator writes it after each success,
 * and getLastLocationInfo reads it as longitude, latitude and a joined address. A location with
 * either coordinate within 1e-9 of zero is ignored, so the previous value stays.
 */
package com.meituan.grocery.logistics.location.locator;

import android.os.Bundle;

import com.meituan.android.common.locate.MtLocation;
import com.meituan.grocery.logistics.base.log.AppLogger;

public class LastLocationCache {
    private static final String TAG = "GeoCache";

    private static MtLocation lastLocation;

    private static Long lastCacheTime = 0L;

    /**
     * Returns three strings, all empty when nothing valid is cached. The address joins province,
     * city, district and detail with no separators, and any missing part counts as empty.
     */
    public static String[] getLastLocationInfo() {
        if (isInvalid(lastLocation)) return new String[]{"", "", ""};

        String locateAddress = "";
        Bundle extras = lastLocation.getExtras();
        if (extras != null) {
            String province = extras.getString("province", "");
            String district = extras.getString("district", "");
            String city = extras.getString("city", "");
            String detail = extras.getString("detail", "");
            locateAddress = province + city + district + detail;
            AppLogger.debug(TAG, "locate_address = " + locateAddress);
        }
        String strLng = String.valueOf(lastLocation.getLongitude());
        String strLat = String.valueOf(lastLocation.getLatitude());
        return new String[]{strLng, strLat, locateAddress};
    }

    /**
     * 只缓存成功的定位信息
     *
     * @param location 定位结果
     */
    public static void setLastLocation(MtLocation location) {
        if (isInvalid(location)) {
            return;
        }

        lastLocation = location;
    }

    /**
     * The negated comparisons also reject NaN coordinates, because NaN > 1e-9 is false.
     */
    private static boolean isInvalid(MtLocation location) {
        return location == null || !(Math.abs(location.getLatitude()) > 1e-9) || !(Math.abs(location.getLongitude()) > 1e-9);
    }

}
