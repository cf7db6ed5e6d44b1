/*
 * Converts coordinates, bitmaps, bounds and camera positions between the map SDK model classes and
 * the render SDK classes of the same names, building each result as a new object. Bounds
 * conversions reuse the LatLng conversions for both corners, and camera conversions reuse them for
 * the target. Methods returning map-side types, and toRenderBounds, return null for null input;
 * the other methods read fields of their argument directly, so it must not be null.
 */
package com.sankuai.meituan.mapsdk.core.utils;

import com.meituan.mtmap.rendersdk.BitmapDescriptor;
import com.meituan.mtmap.rendersdk.CameraPosition;
import com.meituan.mtmap.rendersdk.LatLng;
import com.meituan.mtmap.rendersdk.LatLngBounds;

public class MapModelConverter {
    public static LatLng toRenderLatLng(com.sankuai.meituan.mapsdk.maps.model.LatLng latLng) {
        return new LatLng(latLng.latitude, latLng.longitude, latLng.altitude);
    }

    public static com.sankuai.meituan.mapsdk.maps.model.LatLng toMapLatLng(LatLng latLng) {
        if (latLng == null) {
            return null;
        }
        return new com.sankuai.meituan.mapsdk.maps.model.LatLng(latLng.latitude, latLng.longitude, latLng.altitude);
    }

    public static BitmapDescriptor toRenderBitmap(com.sankuai.meituan.mapsdk.maps.model.BitmapDescriptor bitmapDescriptor) {
        return new BitmapDescriptor(bitmapDescriptor.getId(), bitmapDescriptor.getBitmap());
    }
    public static com.sankuai.meituan.mapsdk.maps.model.BitmapDescriptor toMapBitmap(BitmapDescriptor bitmapDescriptor) {
        return new com.sankuai.meituan.mapsdk.maps.model.BitmapDescriptor(bitmapDescriptor.getId(), bitmapDescriptor.getBitmap());
    }
    public static LatLngBounds toRenderBounds(com.sankuai.meituan.mapsdk.maps.model.LatLngBounds bounds){
        if(bounds == null){
            return null;
        }
        return new LatLngBounds(toRenderLatLng(bounds.southwest),toRenderLatLng(bounds.northeast));
    }
    public static com.sankuai.meituan.mapsdk.maps.model.LatLngBounds toMapBounds(LatLngBounds bounds){
        if(bounds == null){
            return null;
        }
        com.sankuai.meituan.mapsdk.maps.model.LatLng southwest = toMapLatLng(bounds.southwest);
        com.sankuai.meituan.mapsdk.maps.model.LatLng northeast = toMapLatLng(bounds.northeast);
        // Each corner passes through toMapLatLng, which maps a null corner to null, and either
        // corner being null makes the whole result null.
        if(southwest == null || northeast == null){
            return null;
        }
        return new com.sankuai.meituan.mapsdk.maps.model.LatLngBounds(southwest, northeast);
    }
    public static CameraPosition toRenderCamera(com.sankuai.meituan.mapsdk.maps.model.CameraPosition cameraPosition){
        // Bearing is mirrored as 360 minus the value, so 90 becomes 270; toMapCamera applies the
        // same formula and turns 270 back into 90, while 0 maps to 360 rather than 0.
        return new CameraPosition.Builder()
                .bearing(360 - cameraPosition.bearing)
                .target(toRenderLatLng(cameraPosition.target))
                .tilt(cameraPosition.tilt)
                .zoom(cameraPosition.zoom)
                .build();
    }
    public static com.sankuai.meituan.mapsdk.maps.model.CameraPosition toMapCamera(CameraPosition cameraPosition){
        if(cameraPosition == null){
            return null;
        }
        // Render camera values are narrowed to float for the map-side builder.
        return new com.sankuai.meituan.mapsdk.maps.model.CameraPosition.Builder()
                .bearing((float)(360-cameraPosition.bearing))
                .target(toMapLatLng(cameraPosition.target))
                .tilt((float)cameraPosition.tilt)
                .zoom((float)cameraPosition.zoom)
                .build();
    }
}
