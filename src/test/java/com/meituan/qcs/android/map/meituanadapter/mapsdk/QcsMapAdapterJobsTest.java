/*
 * Drives the qcs map adapter through the calls the qcs map core makes: the adapter creates a pair
 * of an SDK view and a qcs MapView wrapper, onCreate prepares it, and getMap returns the QcsMap
 * that forwards markers, camera moves, bounds and polylines to the SDK's MTMap. Showing the map,
 * adding and removing markers, moving the camera and adding a polyline also leave LBS log entries,
 * which lbsActions reads back so the tests can assert the exact report sequence. The first test
 * uses the plain map view, the second the texture map view with per-point line colours.
 */
package com.meituan.qcs.android.map.meituanadapter.mapsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.util.Pair;
import android.view.View;

import com.meituan.android.common.babel.a_2;
import com.meituan.android.common.kitefly.Log;
import com.meituan.qcs.android.map.business.LBSReporter;
import com.meituan.qcs.android.map.interfaces.MapView;
import com.meituan.qcs.android.map.interfaces.Marker;
import com.meituan.qcs.android.map.interfaces.QcsMap;
import com.meituan.qcs.android.map.model.BaseCameraUpdate;
import com.meituan.qcs.android.map.model.CameraPosition;
import com.meituan.qcs.android.map.model.LatLng;
import com.meituan.qcs.android.map.model.LatLngBounds;
import com.meituan.qcs.android.map.model.MarkerOptions;
import com.meituan.qcs.android.map.model.PolylineOptions;
import com.sankuai.meituan.mapsdk.maps.MTMap;
import com.sankuai.meituan.mapsdk.maps.TextureMapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The qcs map adapter over the map SDK, called as the qcs map core calls it. */
@RunWith(RobolectricTestRunner.class)
public class QcsMapAdapterJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Keeps only log entries tagged LBSReporter.TAG and renders each as details/value/code, where
     * code is the "code" key of the optional map and prints as "null" when absent.
     */
    private static List<String> lbsActions() {
        List<String> actions = new ArrayList<>();
        for (Log log : a_2.logs()) {
            if (LBSReporter.TAG.equals(log.tag)) {
                actions.add(log.details + "/" + log.value + "/" + log.optional.get("code"));
            }
        }
        return actions;
    }

    @Test
    public void mapViewGivesAMapThatDrawsMovesAndReports() {
        // The log list grows across tests, so only entries after this count are compared at the
        // end.
        int before = lbsActions().size();
        Pair<? extends View, MapView> pair = new MeituanMapAdapter(0).createInnerMapView(app, null, 0);
        com.sankuai.meituan.mapsdk.maps.MapView sdkView = (com.sankuai.meituan.mapsdk.maps.MapView) pair.first;
        pair.second.onCreate(null);
        MTMap sdkMap = sdkView.getMap();
        // onCreate has already configured the SDK map with zoom controls and rotate gestures off.
        assertFalse(sdkMap.getUiSettings().isZoomControlsEnabled());
        assertFalse(sdkMap.getUiSettings().isRotateGesturesEnabled());
        QcsMap map = pair.second.getMap();
        // getMap hands back the same wrapper each time, so listeners set through one reference
        // hold for later calls.
        assertSame(map, pair.second.getMap());

        final List<Object> seen = new ArrayList<>();
        map.setOnMapLoadedListener(() -> seen.add("loaded"));
        map.setOnMarkerClickListener(marker -> seen.add(marker));
        map.setOnCameraChangeListener(new QcsMap.OnCameraChangeListener() {
            public void onCameraChange(CameraPosition position) {
            }

            public void onCameraChangeFinish(CameraPosition position) {
                seen.add(position);
            }
        });
        // The map-loaded callback only arrives once the main looper is idled; it becomes index 0
        // of seen.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("loaded", seen.get(0));

        Marker marker = map.addMarker(new MarkerOptions().position(new LatLng(31.2, 121.5)).title("dock 3"));
        assertEquals("dock 3", marker.getTitle());
        // Clicking the SDK map at the marker's coordinates reaches the qcs click listener with the
        // same qcs Marker object, index 1 of seen.
        sdkMap.click(new com.sankuai.meituan.mapsdk.maps.model.LatLng(31.2, 121.5));
        assertSame(marker, seen.get(1));

        BaseCameraUpdate update = new BaseCameraUpdate();
        update.type = 8;
        update.newLatLngZoomParamLatLng = new LatLng(30.5, 120.1);
        update.newLatLngZoomParamZoom = 15f;
        // No idling is needed: onCameraChangeFinish has already added the new position as index 2
        // when moveCamera returns, with target 30.5, 120.1 and zoom 15.
        map.moveCamera(update);
        CameraPosition moved = (CameraPosition) seen.get(2);
        assertEquals(new LatLng(30.5, 120.1), moved.target);
        assertEquals(15f, map.getZoomLevel(), 0f);

        // qcs bounds reach the SDK as SDK bounds (the converters' names were swapped)
        map.setRestrictBounds(new LatLngBounds(new LatLng(30, 120), new LatLng(31, 121)), null);
        // The northeast corner (31, 121) keeps longitude 121 on the SDK side.
        assertEquals(121, sdkMap.getRestrictBounds().northeast.longitude, 0);

        marker.remove();
        // Removing the only marker leaves the SDK map with no elements.
        assertTrue(sdkMap.getElements().isEmpty());
        // Null options give null instead of a marker and log marker_add_exception with code 1.
        assertNull(map.addMarker(null));
        // Expected order: map_show, add_marker, move_camera, remove_marker, then for the null add
        // both add_marker and marker_add_exception; the bounds call logs nothing.
        assertEquals(Arrays.asList("map_show/10/null", "add_marker/10/null", "move_camera/10/null",
                "remove_marker/10/null", "add_marker/10/null", "marker_add_exception/10/1"),
                lbsActions().subList(before, lbsActions().size()));
    }

    @Test
    public void texturedLineGetsAColourForEachPointFromItsIndexes() {
        // The adapter is built with 1 here, and its log value comes out as 11 instead of the 10
        // seen with 0.
        Pair<? extends View, MapView> pair = new MeituanMapAdapter(1).createInnerTextureMapView(app, null, 0);
        pair.second.onCreate(null);
        QcsMap map = pair.second.getMap();
        List<LatLng> points = Arrays.asList(new LatLng(30, 120), new LatLng(30.1, 120.1), new LatLng(30.2, 120.2));
        // Three points, two colours and indexes {2, 0}: the assertion below expects one colour per
        // point on the SDK line, the first two points taking the second colour and the last point
        // the first.
        map.addPolyline(new PolylineOptions().version(1).lineType(1).addAll(points)
                .colorValues(new int[]{0xff0000ff, 0xffff0000}, new int[]{2, 0}));
        com.sankuai.meituan.mapsdk.maps.model.Polyline line = (com.sankuai.meituan.mapsdk.maps.model.Polyline)
                ((TextureMapView) pair.first).getMap().getElements().get(0);
        assertEquals(Arrays.asList(0xffff0000, 0xffff0000, 0xff0000ff), line.getOptions().getColorValues());
        // The line added with version 1 and lineType 1 comes out eraseable.
        assertTrue(line.isEraseable());
        assertEquals("add_polyline/11/null", lbsActions().get(lbsActions().size() - 1));
    }
}
