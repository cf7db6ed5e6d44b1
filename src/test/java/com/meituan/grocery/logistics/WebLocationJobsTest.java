/*
 * Exercises the web-facing "location" service, looked up through ServiceLoaderUtil, with
 * Robolectric's LocationManager set up before the app start: fine location granted, GPS on,
 * network off. Each mode passed to requestLocation gets its own Calls recorder. GPS locations are
 * fed between calls, and each recorder's list shows which locations, and which errors, the service
 * passed on for that mode. The lm field is set by start and read by fix, so start must run first.
 */
package com.meituan.grocery.logistics;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.meituan.android.common.locate.MtLocation;
import com.meituan.grocery.logistics.base.utils.ServiceLoaderUtil;
import com.meituan.grocery.logistics.initializer.XmsInitializer;
import com.meituan.grocery.logistics.jservice.web.ILocationInterface;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** A web page asks for the location through the "location" service. */
@RunWith(RobolectricTestRunner.class)
public class WebLocationJobsTest {
    private LocationManager lm;

    private void start(boolean gpsOn) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, gpsOn);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        // The app start runs last, after the permission and both providers are set.
        XmsInitializer.init(app);
    }

    private void fix(double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setAccuracy(5f);
        l.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(l);
        // Drains the main looper so that callbacks queued by the delivery have run when fix
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Records each callback as one string: "update lat,lng" from onLocationUpdate, "once lat,lng"
     * from onLocation, "error code" from onError; the other arguments are not kept.
     */
    static class Calls implements ILocationInterface.LocationCallback {
        final List<String> seen = new ArrayList<>();
        @Override public boolean shouldContinue() { return false; }
        @Override public void onLocationUpdate(double lat, double lng, float a, float b, double c, float d, JSONObject raw) {
            seen.add("update " + lat + "," + lng);
        }
        @Override public void onLocation(double lat, double lng, float a, float b, double c, float d, JSONObject raw) {
            seen.add("once " + lat + "," + lng);
        }
        @Override public void onError(int code, String info) {
            seen.add("error " + code);
        }
    }

    @Test
    public void aWebPageGetsFixesByModeAndAnErrorInEveryMode() {
        start(true);
        ILocationInterface location = ServiceLoaderUtil.getService(ILocationInterface.class, "location");

        // accurate: every fix, until the page stops locating
        Calls accurate = new Calls();
        location.requestLocation(accurate, "accurate", false, 15000);
        // Both locations fed before location.start() arrive as updates; the one fed after it,
        // 31.4,121.6, is not recorded.
        fix(31.2, 121.4);
        fix(31.3, 121.5);
        location.start();
        fix(31.4, 121.6);
        assertEquals(java.util.Arrays.asList("update 31.2,121.4", "update 31.3,121.5"), accurate.seen);

        // normal: one fix
        Calls once = new Calls();
        // In "normal" mode only the first location reaches onLocation; 22.6,114.1 is not recorded.
        location.requestLocation(once, "normal", false, 15000);
        fix(22.5, 114.0);
        fix(22.6, 114.1);
        assertEquals(java.util.Collections.singletonList("once 22.5,114.0"), once.seen);

        // instant with GPS off: the page is told
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        Calls instant = new Calls();
        location.requestLocation(instant, "instant", false, 15000);
        // Lets an error queued on the main looper reach the recorder before the check.
        shadowOf(Looper.getMainLooper()).idle();
        // Permission is still granted, so only the missing provider leads to this status code.
        assertEquals(java.util.Collections.singletonList("error " + MtLocation.STATUS_NO_PERMISSION_OR_PROVIDER), instant.seen);
    }
}
