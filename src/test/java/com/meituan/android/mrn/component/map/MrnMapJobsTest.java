/*
 * Checks the map views the launcher lists: a map container with a marker child that reports
 * readiness, marker presses and a single load report, and a ripple animator that draws ground
 * overlays on the map. Setup initialises the app, takes the launcher and wraps its React context
 * in one ThemedReactContext on the application that every createView shares. Events are read back
 * from the launcher's recorded receiveEvent calls as raw argument arrays, and steps that depend on
 * timing advance Robolectric's main looper.
 */
package com.meituan.android.mrn.component.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.ViewManager;
import com.meituan.android.mrn.component.map.view.childview.MRNMarkerIconView;
import com.meituan.android.mrn.component.map.view.childview.MRNRippleAnimator;
import com.meituan.android.mrn.component.map.view.map.SurfaceMapContainer;
import com.meituan.android.mrn.engine.MRNLauncher;
import com.meituan.grocery.logistics.initializer.XmsInitializer;
import com.sankuai.meituan.mapsdk.mapcore.report.MapReport;
import com.sankuai.meituan.mapsdk.maps.MTMap;
import com.sankuai.meituan.mapsdk.maps.model.GroundOverlay;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The MRN map views as the app's map package hands them to the MRN launcher. */
@RunWith(RobolectricTestRunner.class)
public class MrnMapJobsTest {
    private Application app;
    private MRNLauncher launcher;
    private ThemedReactContext context;

    @Before
    public void startApp() {
        app = RuntimeEnvironment.getApplication();
        XmsInitializer.init(app);
        launcher = MRNLauncher.getLauncher();
        context = new ThemedReactContext(launcher.getReactContext(), app);
    }

    private ViewManager viewManager(String name) {
        for (ViewManager vm : launcher.getViewManagers()) {
            if (vm.getName().equals(name)) {
                return vm;
            }
        }
        throw new AssertionError("no view manager " + name);
    }

    /**
     * Each entry is one recorded receiveEvent's arguments in call order, the view tag, the event
     * name and the payload, with no filtering by tag.
     */
    private List<Object[]> events() {
        List<Object[]> events = new ArrayList<>();
        for (ReactContext.JSCall call : launcher.getReactContext().getJSCalls()) {
            if ("receiveEvent".equals(call.method)) {
                events.add(call.args.toArray());
            }
        }
        return events;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void mapViewLoadsReportsAndSendsMarkerEvents() {
        ViewGroupManager mapManager = (ViewGroupManager) viewManager("MRNMapView");
        SurfaceMapContainer map = (SurfaceMapContainer) mapManager.createView(11, context, null);
        Map<String, Object> coordinate = new HashMap<>();
        coordinate.put("latitude", 31.2);
        coordinate.put("longitude", 121.5);
        Map<String, Object> props = new HashMap<>();
        props.put("coordinate", coordinate);
        ViewGroupManager markerManager = (ViewGroupManager) viewManager("MRNMapMarker");
        // The marker gets its coordinate as an initial prop at creation, so its position is known
        // before it joins the map.
        View marker = markerManager.createView(12, context, new ReactStylesDiffMap(Arguments.makeNativeMap(props)));
        MRNMarkerIconView icon = new MRNMarkerIconView(app);
        markerManager.addView((android.view.ViewGroup) marker, icon, 0);
        mapManager.addView(map, marker, 0);
        // The icon is sized only after the marker has joined the map; the map marker's bitmap
        // width of 20 below shows that later size changes still reach it.
        icon.setSize(20, 10);

        // Idling must yield onMapReady for map tag 11 first, then on_map_loaded.
        shadowOf(Looper.getMainLooper()).idle();
        List<Object[]> events = events();
        assertEquals(11, events.get(0)[0]);
        assertEquals("onMapReady", events.get(0)[1]);
        assertEquals("on_map_loaded", events.get(1)[1]);

        MTMap mtMap = map.getMap();
        Marker added = (Marker) mtMap.getElements().get(0);
        assertEquals(new LatLng(31.2, 121.5), added.getPosition());
        assertEquals(20, added.getIcon().getBitmap().getWidth());
        // Clicking at the marker's own position must end the event list with onMarkerPress
        // carrying the marker tag 12 as id and its coordinate.
        mtMap.click(new LatLng(31.2, 121.5));
        Object[] press = events().get(events().size() - 1);
        assertEquals("onMarkerPress", press[1]);
        assertEquals(12, ((ReadableMap) press[2]).getInt("id"));
        assertEquals(121.5, ((ReadableMap) press[2]).getMap("coordinate").getDouble("longitude"), 1e-9);

        // the first layout reports the load time once, with the map's facts
        int before = MapReport.reports().size();
        map.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        map.layout(0, 0, 400, 300);
        // A second layout at the same size must not report again, so the report count rises by
        // exactly one.
        map.layout(0, 0, 400, 300);
        assertEquals(before + 1, MapReport.reports().size());
        Object[] report = MapReport.reports().get(before);
        // The report holds string facts in its second slot and float timings in its third; texture
        // is false for this surface container, and the loaded time must be present.
        assertEquals("false", ((Map<String, String>) report[1]).get("texture"));
        assertNotNull(((Map<String, Float>) report[2]).get("MRNMapLoadTime_loaded"));
    }

    @Test
    public void rippleGrowsGroundOverlaysUntilStopped() {
        SurfaceMapContainer map = (SurfaceMapContainer) viewManager("MRNMapView").createView(21, context, null);
        MTMap mtMap = map.getMap();
        // Rings start 1000 ms apart and each grows over 2000 ms, so after 1500 ms both overlays
        // exist and the earlier one is wider.
        MRNRippleAnimator ripple = new MRNRippleAnimator(mtMap, app).setPosition(new LatLng(30, 120))
                .setRippleCount(2).setInterval(1000).setMaxRadius(1000).setDuration(2000);
        ripple.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        List<GroundOverlay> overlays = mtMap.getGroundOverlays();
        assertEquals(2, overlays.size());
        assertTrue(overlays.get(0).getWidth() > overlays.get(1).getWidth());
        // Stopping must remove every overlay at once, with no looper idle needed.
        ripple.stop();
        assertTrue(mtMap.getGroundOverlays().isEmpty());
    }
}
