/*
 * Static helpers for judging and serializing SDK location results. isLocationValid combines the
 * status code with hasCoordinates, which treats a point within EPSILON of zero on both axes as
 * having no position. toJson flattens a location and its extras bundle into a JSONObject, which
 * LocationImpl hands to web callers. toKeyInfo builds the one-line log summary that GeoLocator
 * writes after a successful fix.
 */
package com.meituan.grocery.logistics.location.locator;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.meituan.android.common.locate.MtLocation;
import com.meituan.grocery.logistics.base.log.AppLogger;

import org.json.JSONObject;

public class GeoLocationUtils {
    /**
     * Tolerance for the coordinate-presence check; a magnitude above it counts as a real
     * coordinate.
     */
    public static final double EPSILON = 1e-13;

    /**
     * 判断定位结果的SDK状态码和值的可用性：状态码为 0，或状态码为 9 且坐标有效时认为成功，其余状态码均认为该定位结果为错误
     *
     * @param loc 对应的定位结果
     * @return 是否认为该结果是一个成功结果，参与调用其他逻辑
     */
    public static boolean isLocationValid(@NonNull MtLocation loc) {
        return loc.getStatusCode() == 0 || (loc.getStatusCode() == 9 && hasCoordinates(loc));
    }

    /**
     * True if either coordinate differs from zero by more than EPSILON. For example, latitude 0
     * with longitude 116.4 still counts as having coordinates; only points with both values near
     * zero are rejected.
     */
    public static boolean hasCoordinates(@NonNull MtLocation loc) {
        return Math.abs(loc.getLatitude()) > EPSILON || Math.abs(loc.getLongitude()) > EPSILON;
    }

    /**
     * All work runs in one try block, and any exception is only logged. The object built up to
     * that point is returned, so callers may get JSON missing later keys such as extras.
     */
    public static JSONObject toJson(MtLocation location) {
        JSONObject locationObject = new JSONObject();
        try {
            locationObject.put("provider", location.getProvider());
            locationObject.put("accuracy", location.getAccuracy());
            // NaN coordinates are written as 0, because org.json rejects NaN numbers.
            locationObject.put("latitude", Double.isNaN(location.getLatitude()) ? 0 : location.getLatitude());
            locationObject.put("longitude", Double.isNaN(location.getLongitude()) ? 0 : location.getLongitude());
            // putOpt with a null value skips the key, so altitude is left out entirely when the
            // location has none, rather than written as 0.
            locationObject.putOpt("altitude", location.hasAltitude() ? location.getAltitude() : null);
            locationObject.putOpt("bearing", location.getBearing());
            locationObject.putOpt("speed", location.getSpeed());
            locationObject.put("time", location.getTime());
            JSONObject extrasObject = new JSONObject();
            Bundle bundle = location.getExtras();
            if (bundle != null) {
                JSONObject geoCoder = new JSONObject();
                // The geocoder block is added only when a country string exists. Its other fields
                // are copied even when null, and JSONObject.put with null removes the key, so
                // those fields simply do not appear.
                if (bundle.getString("country") != null) {
                    geoCoder.put("address", bundle.getString("address"));
                    geoCoder.put("country", bundle.getString("country"));
                    geoCoder.put("province", bundle.getString("province"));
                    geoCoder.put("district", bundle.getString("district"));
                    geoCoder.put("city", bundle.getString("city"));
                    geoCoder.put("detail", bundle.getString("detail"));
                    geoCoder.put("adcode", bundle.getString("adcode"));
                    extrasObject.put("geoCoder", geoCoder);
                }

                extrasObject.put("indoors", bundle.getString("indoors"));
                // Mall data is added only when an id exists; missing mall fields get explicit
                // defaults: empty strings, weight 0, and -1 for type and floor.
                if (bundle.getString("id") != null) {
                    JSONObject mall = new JSONObject();
                    mall.put("id", bundle.getString("id", ""));
                    mall.put("idtype", bundle.getString("idtype", ""));
                    mall.put("name", bundle.getString("name", ""));
                    mall.put("weight", bundle.getDouble("weight", 0));
                    mall.put("type", bundle.getInt("type", -1));
                    mall.put("floor", bundle.getInt("floor", -1));
                    extrasObject.put("mall", mall);
                }

                // These numeric extras are read through Bundle getters that return 0 for absent
                // keys, so they are always written, with 0 standing for missing.
                extrasObject.put("cityid_dp", bundle.getLong("cityid_dp"));
                extrasObject.put("cityid_mt", bundle.getLong("cityid_mt"));
                extrasObject.put("indoortype", bundle.getInt("indoortype"));
                extrasObject.put("gpslat", bundle.getDouble("gpslat"));
                extrasObject.put("gpslng", bundle.getDouble("gpslng"));
                extrasObject.put("fromWhere", bundle.getString("fromWhere"));
                extrasObject.put("loctype", bundle.getInt("loctype"));
                extrasObject.put("reqtype", bundle.getInt("reqtype"));
                extrasObject.put("from", bundle.getString("from"));
            }
            locationObject.put("extras", extrasObject);
        } catch (Exception e) {
            AppLogger.info("locationObjectToJson", e.getMessage());
        }
        return locationObject;
    }

    /**
     * Returns a one-line summary for logs; a null location yields a fixed message instead of
     * throwing. Coordinates print with six decimals, and accuracy is rounded to a whole number or
     * shown as ??? when absent. timeGap is the age of the fix in milliseconds against the current
     * clock, e.g. time 1000 read at clock 4000 gives timeGap=3000. Altitude, speed and bearing
     * appear only when the location reports them.
     */
    public static String toKeyInfo(MtLocation location) {
        if (location == null) {
            return "raw location info is null";
        }
        StringBuilder sb = new StringBuilder();
        sb.append("LocationKeyInfo[");

        sb.append(" provider=").append(location.getProvider());

        sb.append(String.format(" %.6f,%.6f", location.getLatitude(), location.getLongitude()));

        if (location.hasAccuracy()) {
            sb.append(String.format(" accuracy=%.0f", location.getAccuracy()));
        } else {
            sb.append(" accuracy=???");
        }

        sb.append(" locateTime=").append(location.getTime());
        sb.append(" timeGap=").append(System.currentTimeMillis() - location.getTime());

        if (location.hasAltitude()) {
            sb.append(" altitude=").append(location.getAltitude());
        }
        if (location.hasSpeed()) {
            sb.append(" speed=").append(location.getSpeed());
        }
        if (location.hasBearing()) {
            sb.append(" bear=").append(location.getBearing());
        }

        if (location.isFromMockProvider()) {
            sb.append(" FROM_MOCK_PROVIDER!");
        }

        sb.append(']');
        return sb.toString();
    }
}
