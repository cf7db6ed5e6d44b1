package com.sankuai.meituan.mapsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.meituan.mtmap.rendersdk.HttpCallback;
import com.sankuai.meituan.mapsdk.core.MapHttpRequest;
import com.sankuai.meituan.mapsdk.core.utils.MapModelConverter;
import com.sankuai.meituan.mapsdk.core.utils.MarkerParser;
import com.sankuai.meituan.mapsdk.core.utils.RenderLogRecorder;
import com.sankuai.meituan.mapsdk.mapcore.report.MapReport;
import com.sankuai.meituan.mapsdk.maps.model.CameraPosition;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.MarkerOptions;
import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MapJobsTest {

    /** A renderer GET goes through the map HTTP provider and the bytes come back. */
    @Test
    public void renderRequestIsServedThroughTheHttpProvider() throws Exception {
        LocalServer server = LocalServer.get().handle("/tiles", request -> new LocalServer.Reply(200, "text/plain",
                ("tile z=" + request.query.get("z") + " " + request.header("X-Map")).getBytes(StandardCharsets.UTF_8)));
        final CountDownLatch done = new CountDownLatch(1);
        final Object[] result = new Object[2];
        MapHttpRequest request = new MapHttpRequest();
        request.setHttpResponse(new HttpCallback.HttpResponse() {
            public void onResponse(int statusCode, Map<String, Object> headers, byte[] data) {
                result[0] = statusCode;
                result[1] = new String(data, StandardCharsets.UTF_8);
                done.countDown();
            }

            public void onFailure(Exception e) {
                result[0] = e;
                done.countDown();
            }
        });
        // a map host: the request reaches the local server like every other request of the app
        request.get(Uri.parse("https://tiles.map.example/tiles"),
                Collections.<String, Object>singletonMap("X-Map", "demo"), Collections.<String, Object>singletonMap("z", 12));
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals(200, result[0]);
        assertEquals("tile z=12 demo", result[1]);
    }

    /** GeoJSON points become markers (lng/lat swapped into LatLng); bad input gives null. */
    @Test
    public void geoJsonFeaturesBecomeMarkers() {
        List<MarkerOptions> markers = MarkerParser.parseMarkers("{\"features\":[{\"id\":\"w1\",\"geometry\":"
                + "{\"coordinates\":[116.39,39.9]},\"properties\":{}}]}");
        assertEquals(1, markers.size());
        assertEquals("w1", markers.get(0).getId());
        assertEquals(new LatLng(39.9, 116.39), markers.get(0).getPosition());
        assertFalse(markers.get(0).isAllowOverlap());
        assertNull(MarkerParser.parseMarkers("{\"type\":\"FeatureCollection\"}"));
    }

    /** The renderer's bearing turns the other way. */
    @Test
    public void cameraConvertsToAndFromTheRenderer() {
        CameraPosition camera = new CameraPosition(new LatLng(31.2, 121.5), 15f, 30f, 90f);
        com.meituan.mtmap.rendersdk.CameraPosition render = MapModelConverter.toRenderCamera(camera);
        assertEquals(270.0, render.bearing, 1e-6);
        CameraPosition back = MapModelConverter.toMapCamera(render);
        assertEquals(90f, back.bearing, 1e-6);
        assertEquals(121.5, back.target.longitude, 1e-9);
    }

    /** Render errors go to the metric report, alarms (not info) to the alarm report. */
    @Test
    public void renderLogsAreReported() {
        RenderLogRecorder recorder = new RenderLogRecorder();
        recorder.record(3, 8, 404, "tile missing");
        recorder.alarm(1, 5, 7, "E7", "info only");
        recorder.alarm(2, 5, 7, "E7", "slow frame");
        List<Object[]> reports = MapReport.reports();
        assertEquals(2, reports.size());
        assertEquals("{status=404}", reports.get(0)[1].toString());
        Map<?, ?> alarm = (Map<?, ?>) reports.get(1)[1];
        assertEquals("Warning", alarm.get("serverity"));
        assertEquals("Render", alarm.get("event"));
        assertEquals("slow frame", alarm.get("msg"));
    }
}
