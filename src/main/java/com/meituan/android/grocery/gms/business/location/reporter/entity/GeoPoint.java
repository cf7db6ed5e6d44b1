/*
 * Pairs a location fix with a timestamp and a Bundle of extras, and reads the city and the request
 * type from the fix's own extras. Two Bundles are involved: the point's own extras, and
 * location.getExtras(), which getCity and getRequestType read.
 */
package com.meituan.android.grocery.gms.business.location.reporter.entity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.meituan.android.common.locate.MtLocation;

import org.jetbrains.annotations.NotNull;

public class GeoPoint {

    private MtLocation location;
    private long timestamp;
    private Bundle extras;

    /**
     * Gives each point its own fresh Bundle, so extras are never null when this constructor is
     * used.
     */
    public GeoPoint(@NonNull MtLocation location, long timeStamp) {
        this(location, timeStamp, new Bundle());
    }

    public GeoPoint(@NonNull MtLocation location, long timestamp, Bundle extras) {
        this.location = location;
        this.timestamp = timestamp;
        this.extras = extras;
    }

    /**
     * Shallow: the copy shares the same MtLocation and the same extras Bundle, so puts into that
     * Bundle show in both. setExtras on one object replaces only that object's reference.
     */
    public GeoPoint copy() {
        return new GeoPoint(getLocation(), getTimestamp(), getExtras());
    }

    public MtLocation getLocation() {
        return location;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public Bundle getExtras() {
        return extras;
    }

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    /**
     * 定位结果中的城市
     */
    public String getCity() {
        if (location == null) {
            return "";
        }

        Bundle extra = location.getExtras();
        if (extra == null) {
            return "";
        }
        // A fix whose extras have no "city" gives "" as well.
        return extra.getString("city", "");
    }

    private static final int GPS_REQTYPE = 0;
    public int getRequestType() {
        // -1 means there is no location or no extras. 0 comes either from a "gps" source or from
        // Bundle.getInt finding no "reqtype", so 0 alone does not prove GPS.
        if (location == null || location.getExtras() == null) {
            return -1;
        }

        if (TextUtils.equals(location.getExtras().getString("from"), "gps")) {
            return GPS_REQTYPE;
        } else {
            return location.getExtras().getInt("reqtype");
        }
    }

    @NotNull
    @Override
    public String toString() {
        // The placeholder is stored in the field, so once toString has run, getCity and
        // getRequestType see that placeholder rather than null.
        if (location == null) {
            location = new MtLocation("null");
        }
        return "GeoPoint{" +
                "location={" + location.getLatitude() + ", " + location.getLongitude() + "}" +
                ", timestamp=" + timestamp +
                ", extra=" + extras +
                '}';
    }


}
