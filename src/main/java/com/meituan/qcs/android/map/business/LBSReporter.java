/*
 * Each public method turns one map action into a call to report, which builds the optional field
 * map (provider, action, platform, then the caller's key/value pairs) and hands one Babel log to
 * BabelManager. Methods given a QcsMap read its platform through platform(). The remove and
 * info-window methods take the platform directly and send the overlay's id through id(). Nothing
 * is kept between calls, so they may be made in any order and from any caller.
 */
package com.meituan.qcs.android.map.business;

import com.meituan.android.common.babel.BabelManager;
import com.meituan.android.common.kitefly.Log;
import com.meituan.qcs.android.map.AbstractMapView;
import com.meituan.qcs.android.map.interfaces.CameraUpdate;
import com.meituan.qcs.android.map.interfaces.Overlay;
import com.meituan.qcs.android.map.interfaces.QcsMap;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports what the qcs maps do (shown, elements added and removed, camera moves, settings) to the LBS statistics:
 * one Babel log (tag "qcs_map_lbs") per action, with the map provider (10, 11, 13 for the map SDK's map types), the
 * action, the host platform and the action's values. A failed add is reported as "&lt;kind&gt;_add_exception" with
 * its code (1: no options, 2: the SDK made nothing).
 */
public final class LBSReporter {
    /**
     * Set as the tag of the log that report builds, the only log call here, so every action shares
     * it.
     */
    public static final String TAG = "qcs_map_lbs";

    /**
     * Private, since the class holds only static methods and is never instantiated.
     */
    private LBSReporter() {
    }

    /**
     * values are read in pairs: even positions are keys, turned to strings with String.valueOf,
     * and odd positions are their values; e.g. ("left", 0, "top", 8) adds left=0 and top=8.
     */
    private static void report(int provider, String action, AbstractMapView.Platform platform, Object... values) {
        Map<String, Object> optional = new HashMap<>();
        optional.put("provider", provider);
        optional.put("action", action);
        // A null platform, as when the map itself was null, is logged as NATIVE's name, so the
        // platform field is never absent.
        optional.put("platform", platform == null ? AbstractMapView.Platform.NATIVE.name() : platform.name());
        // The i + 1 < length bound drops a trailing key that has no value: with three values only
        // the first pair is put. Pairs are put after provider, action and platform, so a pair
        // keyed "provider", "action" or "platform" would overwrite that field.
        for (int i = 0; i + 1 < values.length; i += 2) {
            optional.put(String.valueOf(values[i]), values[i + 1]);
        }
        // The action is also the log's name, and the provider, widened to long, is its value; the
        // optional map carries the rest.
        BabelManager.log(new Log.Builder(action).tag(TAG).value((long) provider).optional(optional).build());
    }

    /**
     * Null-tolerant; a null map gives null, which report then logs as NATIVE.
     */
    private static AbstractMapView.Platform platform(QcsMap map) {
        return map == null ? null : map.getPlatform();
    }

    /**
     * A null overlay gives a null id, which is still put under "id" (HashMap takes null values).
     */
    private static String id(Overlay overlay) {
        return overlay == null ? null : overlay.getId();
    }

    /**
     * No map exists to read a platform from, so the caller passes it; no fields beyond provider,
     * action and platform.
     */
    public static void mapShow(int provider, AbstractMapView.Platform platform) {
        report(provider, "map_show", platform);
    }

    public static void clear(int provider, QcsMap map) {
        report(provider, "clear", platform(map));
    }

    /**
     * Only the action and platform are logged; the camera update's contents are not written to the
     * log, and animateCamera below does the same.
     */
    public static void moveCamera(int provider, QcsMap map, CameraUpdate update) {
        report(provider, "move_camera", platform(map));
    }

    public static void animateCamera(int provider, QcsMap map, CameraUpdate update) {
        report(provider, "animate_camera", platform(map));
    }

    public static void setMyLocationEnabled(int provider, QcsMap map, boolean enable) {
        report(provider, "set_my_location_enabled", platform(map), "enable", enable);
    }

    public static void setPadding(int provider, QcsMap map, int left, int top, int right, int bottom) {
        // The four paddings go in as separate fields in the order left, top, right, bottom.
        report(provider, "set_padding", platform(map), "left", left, "top", top, "right", right, "bottom", bottom);
    }

    public static void setTrafficEnabled(int provider, QcsMap map, boolean enable) {
        report(provider, "set_traffic_enabled", platform(map), "enable", enable);
    }

    public static void setCustomMapStylePath(int provider, QcsMap map, String path) {
        report(provider, "set_custom_map_style_path", platform(map), "path", path);
    }

    public static void setMapCustomEnable(int provider, QcsMap map, boolean enable) {
        report(provider, "set_map_custom_enable", platform(map), "enable", enable);
    }

    public static void setMapViewStyle(int provider, QcsMap map, boolean enable, String stylePath) {
        report(provider, "set_map_view_style", platform(map), "enable", enable, "path", stylePath);
    }

    public static void addMarker(int provider, QcsMap map) {
        report(provider, "add_marker", platform(map));
    }

    /**
     * The code is logged under "code"; polyline, polygon, circle and heat tile failures below
     * follow the same pattern with their own action names.
     */
    public static void markerAddException(int provider, QcsMap map, int code) {
        report(provider, "marker_add_exception", platform(map), "code", code);
    }

    /**
     * Like the other remove methods and showInfoWindow, it logs the overlay's id, null when the
     * overlay is null.
     */
    public static void removeMarker(int provider, Overlay marker, AbstractMapView.Platform platform) {
        report(provider, "remove_marker", platform, "id", id(marker));
    }

    public static void showInfoWindow(int provider, Overlay marker, AbstractMapView.Platform platform) {
        report(provider, "show_info_window", platform, "id", id(marker));
    }

    public static void addPolyline(int provider, QcsMap map) {
        report(provider, "add_polyline", platform(map));
    }

    public static void polylineAddException(int provider, QcsMap map, int code) {
        report(provider, "polyline_add_exception", platform(map), "code", code);
    }

    public static void removePolyline(int provider, Overlay polyline, AbstractMapView.Platform platform) {
        report(provider, "remove_polyline", platform, "id", id(polyline));
    }

    public static void addPolygon(int provider, QcsMap map) {
        report(provider, "add_polygon", platform(map));
    }

    public static void polygonAddException(int provider, QcsMap map, int code) {
        report(provider, "polygon_add_exception", platform(map), "code", code);
    }

    public static void removePolygon(int provider, Overlay polygon, AbstractMapView.Platform platform) {
        report(provider, "remove_polygon", platform, "id", id(polygon));
    }

    public static void addCircle(int provider, QcsMap map) {
        report(provider, "add_circle", platform(map));
    }

    public static void circleAddException(int provider, QcsMap map, int code) {
        report(provider, "circle_add_exception", platform(map), "code", code);
    }

    public static void removeCircle(int provider, Overlay circle, AbstractMapView.Platform platform) {
        report(provider, "remove_circle", platform, "id", id(circle));
    }

    public static void addHeatTile(int provider, QcsMap map) {
        report(provider, "add_heat_tile", platform(map));
    }

    public static void heatTileAddException(int provider, QcsMap map, int code) {
        report(provider, "heat_tile_add_exception", platform(map), "code", code);
    }

    public static void removeHeatOverlay(int provider, Overlay overlay, AbstractMapView.Platform platform) {
        report(provider, "remove_heat_overlay", platform, "id", id(overlay));
    }
}
