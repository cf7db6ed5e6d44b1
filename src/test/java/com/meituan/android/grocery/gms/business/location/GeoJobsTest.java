/*
 * Robolectric tests of the location modules as JS calls them: LocationModule starts
 * LocationService, turns on reporting and returns its cached fix, and GeoReportModule stores the
 * report config, locates at a key step and opens the location settings. Fixes reach the app only
 * through the shadowed LocationManager, and each is followed by a looper idle so the listeners
 * run. Reports are checked on the local server, whose address is set once before any test. Each
 * test calls start itself, which grants the location permission and turns GPS on before the app is
 * initialised.
 */
package com.meituan.android.grocery.gms.business.location;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReadableMap;
import com.meituan.android.grocery.gms.business.location.mylocation.LocationModule;
import com.meituan.android.grocery.gms.business.location.mylocation.LocationService;
import com.meituan.android.grocery.gms.business.location.reporter.GeoReportModule;
import com.meituan.android.grocery.gms.business.location.reporter.config.ConfigUtils;
import com.meituan.android.grocery.gms.business.location.reporter.config.ReportConfig;
import com.meituan.android.mrn.engine.MRNLauncher;
import com.meituan.grocery.logistics.initializer.XmsInitializer;

import localserver.LocalServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** The location modules as JS calls them, with fixes from the device's LocationManager. */
@RunWith(RobolectricTestRunner.class)
public class GeoJobsTest {
    private Application app;
    private MRNLauncher launcher;
    /**
     * The system LocationManager; its shadow feeds the simulated fixes and switches providers and
     * location on and off.
     */
    private LocationManager lm;

    @BeforeClass
    public static void pointTheAppAtTheLocalServer() {
        // Points the app at the loopback address before any test inits the app.
        System.setProperty(LocalServer.SETTING, "127.0.0.1");
    }

    private void start() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        XmsInitializer.init(app);
        launcher = MRNLauncher.getLauncher();
    }

    /**
     * A GPS fix at the given place, 5 m accurate and stamped now.
     */
    private void fix(double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setAccuracy(5f);
        l.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(l);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void fix(String provider, double lat, long atSeconds) {
        Location l = new Location(provider);
        l.setLatitude(lat);
        l.setLongitude(116.4);
        l.setAccuracy(5f);
        l.setTime(System.currentTimeMillis());
        // Elapsed realtime is in nanoseconds: 30 s becomes 30,000,000,000 ns, so fixes can be
        // spaced in time without waiting.
        l.setElapsedRealtimeNanos(atSeconds * 1000000000L);
        shadowOf(lm).simulateLocation(l);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Registers the module if none of its name is in the registry, invokes the method with a
     * promise appended and idles once. It does not wait: a promise that settles later stays null
     * in the result until the caller polls for it.
     */
    private Object[] call(NativeModule module, String method, Object... args) throws InterruptedException {
        if (launcher.getModuleRegistry().getModule(module.getName()) == null) {
            launcher.getModuleRegistry().registerModule(module);
        }
        final Object[] out = new Object[2];
        Object[] all = Arrays.copyOf(args, args.length + 1);
        all[args.length] = new PromiseImpl(v -> out[0] = v[0], v -> out[1] = v[0]);
        launcher.getModuleRegistry().invoke(module.getName(), method, all);
        shadowOf(Looper.getMainLooper()).idle();
        return out;
    }

    /**
     * Builds a map from alternating keys and values; an odd count throws, a non-String key fails
     * the cast, and a repeated key keeps its last value.
     */
    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    // The service's timer loader reports a moved driver once reporting is on
    @Test
    public void locationServiceReportsFixesAndJsLocatesAtKeySteps() throws Exception {
        start();
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        LocationModule module = new LocationModule(launcher.getReactContext());
        // The service's start is only recorded, so it is read back and run by hand with startId 1.
        call(module, "startLocationServiceSafely", map());
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(LocationService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(LocationService.class, started).create().startCommand(0, 1);
        call(module, "startReportLocationSafely", map());

        fix(39.9, 116.4);
        LocalServer server = LocalServer.get();
        String path = "/api/m/tms/bapi/gridDriver/reportLocation";
        // Waits up to 200 rounds of 25 ms, 5 s, for the first report, then 100 ms more before the
        // stored value is read.
        for (int i = 0; i < 200 && server.requestCount(path) == 0; i++) {
            Thread.sleep(25);
        }
        Thread.sleep(100);
        assertEquals("39.9,116.4", server.store().get("driver/location"));
        // getLocationSafely returns its map at once instead of through a promise.
        ReadableMap cached = (ReadableMap) launcher.getModuleRegistry().invoke(module.getName(), "getLocationSafely",
                com.facebook.react.bridge.Arguments.createMap());
        assertEquals("39.9", cached.getString("locate_latitude"));

        // A fix 10 m away is not reported again.
        fix(39.90009, 116.4);
        Thread.sleep(200);
        assertEquals("39.9,116.4", server.store().get("driver/location"));
        // Fixes 30 s apart from the network and GPS in turn, 60 m on each time: the second is 120 m
        // from the reported fix, so it is reported.
        fix(LocationManager.NETWORK_PROVIDER, 39.90054, 30);
        fix(LocationManager.GPS_PROVIDER, 39.90108, 60);
        // Waits up to 40 rounds of 25 ms, 1 s, for the second report.
        for (int i = 0; i < 40 && server.requestCount(path) < 2; i++) {
            Thread.sleep(25);
        }
        Thread.sleep(100);
        assertEquals("39.90108,116.4", server.store().get("driver/location"));
        keyStepFixReportConfigAndSettingsPage();
    }

    // The system's sticky restart of the killed service (a null intent) starts its loader again, in the
    // foreground with the keep-alive notice
    @Test
    public void stickyRestartOfTheLocationServiceStartsItAgain() {
        start();
        // The service is created without a start intent, then given null the way the system
        // restarts a sticky service.
        LocationService service = Robolectric.buildService(LocationService.class).create().get();
        service.onStartCommand(null, 0, 1);
        assertEquals(app.getString(com.meituan.android.grocery.gms.R.string.keep_alive_notice_title),
                shadowOf(service).getLastForegroundNotification().extras.getString(Notification.EXTRA_TITLE));
    }

    // JS numbers and arrays change the report config; one fix at a key step; settings page.
    // (The app keeps its locator in static state, so it runs in the same start.)
    private void keyStepFixReportConfigAndSettingsPage() throws Exception {
        GeoReportModule module = new GeoReportModule(launcher.getReactContext());
        // All numbers arrive as doubles, and the reply's result is success.
        assertEquals("success", ((ReadableMap) call(module, "setReportConfig",
                map("reportInterval", 45.0, "locateInterval", 0.0, "transportingStatus", Arrays.asList(30.0, 60.0)))[0])
                .getString("result"));
        ReportConfig config = ConfigUtils.loadConfig();
        assertEquals(45, config.getReportInterval());
        // The 0 given as locate interval reads back as 1.
        assertEquals(1, config.getLocateInterval());
        assertArrayEquals(new int[]{30, 60}, config.getTransportingStatus());

        // With a timeout of 5 and no instant fix, the call returns before its promise settles; the
        // fix below settles it, and the loop waits up to 1 s.
        Object[] out = call(module, "locateDuringKeyProcess", map("useInstant", false, "timeout", 5));
        fix(31.2, 121.5);
        for (int i = 0; i < 100 && out[0] == null && out[1] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(String.valueOf(out[1]), 31.2, ((ReadableMap) out[0]).getDouble("latitude"), 1e-9);

        shadowOf(lm).setLocationEnabled(false);
        // With location off, a call with no options rejects at once with code 4001.
        assertEquals("4001", ((ReadableMap) call(module, "locateDuringKeyProcess", map())[1]).getString("code"));

        call(module, "jump2GpsSettingSafely", map());
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }
}
