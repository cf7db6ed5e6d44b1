/*
 * Immutable coordinate pair compared by exact value: equals matches only another LatLng whose
 * latitude and longitude are both equal by ==, and hashCode is built from the same two fields.
 */
package com.meituan.qcs.android.map.model;

/**
 * A position of the qcs map.
 */
public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof LatLng && ((LatLng) o).latitude == latitude && ((LatLng) o).longitude == longitude;
    }

    @Override
    public int hashCode() {
        // Hashes as h(latitude) * 31 + h(longitude), so swapped coordinates usually hash
        // differently.
        return Double.valueOf(latitude).hashCode() * 31 + Double.valueOf(longitude).hashCode();
    }

    @Override
    public String toString() {
        return "LatLng(" + latitude + "," + longitude + ")";
    }
}
