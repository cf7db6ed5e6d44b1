// Stand-in for the map SDK's position type (outside code): what a location source hands the map.
package com.sankuai.meituan.mapsdk.maps.model;

public interface MapLocation {
    double getLatitude();

    double getLongitude();

    double getAltitude();

    float getSpeed();

    float getBearing();

    float getAccuracy();
}
