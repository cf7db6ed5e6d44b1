/*
 * Presents a locate-SDK MtLocation as the map SDK's MapLocation by forwarding each getter to the
 * wrapped object at call time, so the adapter carries no values of its own.
 */
package com.meituan.android.grocery.gms.mrnmap;

import com.meituan.android.common.locate.MtLocation;
import com.sankuai.meituan.mapsdk.maps.model.MapLocation;

public class MtLocationAdapter implements MapLocation {

    private MtLocation location;

    /**
     * The location must not be null, because every getter and toString dereferences it.
     */
    public MtLocationAdapter(MtLocation location) {
        this.location = location;
    }

    @Override
    public double getLatitude() {
        return location.getLatitude();
    }

    @Override
    public double getLongitude() {
        return location.getLongitude();
    }

    @Override
    public double getAltitude() {
        return location.getAltitude();
    }

    @Override
    public float getSpeed() {
        return location.getSpeed();
    }

    @Override
    public float getBearing() {
        return location.getBearing();
    }

    @Override
    public float getAccuracy() {
        return location.getAccuracy();
    }

    @Override
    public String toString() {
        // Lists all six values on separate lines for the provider's log output.
        return "getLatitude = " + getLatitude() + "\n getLongitude = " + getLongitude() 
                + "\n getAltitude = " + getAltitude() + "\n getSpeed = " + getSpeed()
                + "\n getBearing = " + getBearing() + "\n getAccuracy = " + getAccuracy();
    }
}
