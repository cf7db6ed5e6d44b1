// Stand-in for the map render SDK's model type (outside code, native renderer).
package com.meituan.mtmap.rendersdk;

public class LatLng {
    public final double latitude;
    public final double longitude;
    public final double altitude;

    public LatLng(double latitude, double longitude, double altitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
    }
}
