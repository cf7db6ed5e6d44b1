/*
 * Drives the app's GeoLocator through Robolectric's LocationManager: fine location is granted, GPS
 * is set on or off, network is always off, and then the app start runs. GPS locations are fed
 * through fix, which drains the main looper so any queued listener calls have run before the
 * checks. A one-shot request must report only the first location, the last-location cache must
 * hold that location, and the location auth key must come from the module config. The lm field is
 * set by start and read by fix, so start must run first.
 */
package com.meituan.grocery.logistics;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.meituan.android.common.locate.LocationLoaderFactory;
import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.locate.loader.LocationRequest;
import com.meituan.grocery.logistics.initializer.XmsInitializer;
import com.meituan.grocery.logistics.location.locator.GeoLocator;
import com.meituan.grocery.logistics.location.locator.LastLocationCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * A fix fed to the device's LocationManager reaches the app's listener and is
 * remembered. (The app keeps its locator in static state, so each test class runs one start.)
 */
@RunWith(RobolectricTestRunner.class)
public class LocationJobsTest {
    private LocationManager lm;

    private void start(boolean gpsOn) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, gpsOn);
        // With the network provider off, GPS is the only provider, and gpsOn decides whether that
        // provider exists at all.
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        XmsInitializer.init(app);
    }

    private void fix(double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setAccuracy(5f);
        l.setTime(System.currentTimeMillis());
        // idle() runs any work the delivery queued on the main looper, so the listeners have been
        // called when fix returns.
        shadowOf(lm).simulateLocation(l);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aFixFromTheDeviceReachesTheListenerAndIsRemembered() {
        start(true);
        List<String> seen = new ArrayList<>();
        // A default LocationRequest with LoadStrategy.normal; the listener appends one string per
        // callback, so the checks can see both the order and the count of calls.
        GeoLocator.getInstance().locateOnce(new LocationRequest(), LocationLoaderFactory.LoadStrategy.normal,
                new GeoLocator.LocationListener2() {
                    @Override public void onSuccess(MtLocation location) {
                        seen.add(location.getLatitude() + "," + location.getLongitude());
                    }
                    @Override public void onFailed(int errorCode, String errorMessage) {
                        seen.add("failed " + errorCode);
                    }
                    @Override public void onStopped() {
                        seen.add("stopped");
                    }
                });
        // Two locations are fed, but seen must hold only the first: no second success, and no
        // "failed" or "stopped" entry.
        fix(39.9, 116.4);
        fix(40.0, 116.5);

        assertEquals(java.util.Collections.singletonList("39.9,116.4"), seen);
        // The cache array holds longitude first, then latitude, then an empty third entry:
        // {"116.4","39.9",""} for the first location, so the second location (40.0,116.5) did not
        // replace it.
        assertArrayEquals(new String[]{"116.4", "39.9", ""}, LastLocationCache.getLastLocationInfo());
        // the key MasterLocatorProvider hands the location SDK comes from the module config
        org.junit.Assert.assertEquals("gms-location", com.meituan.grocery.logistics.base.config.AppConfig.getString("location", "auth_key"));
    }
}
