/*
 * Checks gms parts reached by the app's start and its hosts: loader and live-core set-up, the MRN
 * map's location source, the poi id in web URLs, the size limit on saved web state, the SSO device
 * bind request, and the vivo message hook. Before each test the local server is obtained, fine
 * location is granted and XmsInitializer.init runs. Asynchronous results are awaited by short
 * sleeps with main looper idles in between.
 */
package com.meituan.android.grocery.gms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dianping.titans.utils.j;
import com.meituan.android.loader.impl.LoaderInitializer;
import com.meituan.android.mrn.component.map.MapPackage;
import com.meituan.grocery.logistics.base.service.initial.InitializerInterface;
import com.meituan.grocery.logistics.base.utils.DeviceUtils;
import com.meituan.grocery.logistics.base.utils.ServiceLoaderUtil;
import com.meituan.grocery.logistics.initializer.XmsInitializer;
import com.meituan.grocery.logistics.jservice.sso.ISSOBindDeviceListener;
import com.meituan.grocery.logistics.mrnservice.ReactPackageInterface;
import com.meituan.grocery.logistics.route.RouterHelper;
import com.meituan.grocery.logistics.web.container.WebActivity;
import com.meituan.grocery.logistics.web.container.WebFragment;
import com.sankuai.meituan.mapsdk.maps.interfaces.LocationSource;
import com.sankuai.meituan.mapsdk.maps.model.MapLocation;
import com.sankuai.meituan.mtlive.core.LiveCoreManager;

import localserver.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** gms parts that the app's start and its hosts reach: player set-up, map position, web query, device bind, crash hooks. */
@RunWith(RobolectricTestRunner.class)
public class GmsPartsJobsTest {
    private Application app;

    @Before
    public void startApp() {
        // Obtained first so that the local server already exists when init runs.
        LocalServer.get();
        app = RuntimeEnvironment.getApplication();
        // The location source in the map test reads GPS fixes, which need fine location.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        XmsInitializer.init(app);
    }

    // The app's init sets up the loader (the app's name and device id) and the live core
    @Test
    public void playerSdkIsSetUpAtTheStart() {
        assertEquals(app, LiveCoreManager.getInstance().getContext());
        assertEquals("gms", LoaderInitializer.getConfig().getAppName(app));
        // The loader's device id must equal the uuid returned by the app's uuid fetcher.
        assertEquals(ServiceLoaderUtil.getUuidFetcher().getUuid(app), LoaderInitializer.getConfig().getDeviceId(app));
    }

    // The MRN map's location source hands the map the latest fix, every 3 s, until it is deactivated
    @Test
    public void mapLocationSourcePushesTheLatestFix() throws Exception {
        // The map package is the first of the packages registered under "map-react-packages".
        MapPackage map = (MapPackage) ServiceLoaderUtil.getService(ReactPackageInterface.class, "map-react-packages")
                .getReactPackages().get(0);
        LocationSource source = map.getConfig().createLocationSource("map://page");
        List<MapLocation> shown = new ArrayList<>();
        // Every location handed to the map while the source is active is collected here.
        source.activate((LocationSource.MapLocationChangedListener) shown::add);

        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        fix.setAccuracy(8f);
        fix.setTime(System.currentTimeMillis());
        // The simulated fix is reported only from an enabled provider.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).simulateLocation(fix);
        // Waits up to 400 × 25 ms = 10 s for the first fix, idling the main looper each turn so
        // that posted deliveries run.
        for (int i = 0; i < 400 && shown.isEmpty(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Deactivated before asserting, so the source stops even when an assert fails.
        source.deactivate();
        assertFalse("no position within 10 s", shown.isEmpty());
        // Latitude, longitude and accuracy must pass through unchanged, within tiny tolerances.
        assertEquals(31.23, shown.get(0).getLatitude(), 1e-9);
        assertEquals(121.47, shown.get(0).getLongitude(), 1e-9);
        assertEquals(8f, shown.get(0).getAccuracy(), 1e-6);
    }

    // Web pages get the store's poi id as a query parameter; a page state too large to save is dropped
    @Test
    public void webPagesGetThePoiIdAndLargeStatesAreNotSaved() {
        // The user id is a format argument of getString here, and the poi id given is what the URL
        // must carry as poiid.
        j.a(app, app.getString(R.string.poi_id_key, String.valueOf(ServiceLoaderUtil.getAccount().getUserId())),
                "poi-7001", 0);
        RouterHelper.openUrl(app, "https://h5.example.com/stock");
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        // The started intent builds the web activity, whose WebView remembers the last URL it
        // loaded.
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        Uri loaded = Uri.parse(shadowOf(activity.getWebView()).getLastLoadedUrl());
        assertEquals("poi-7001", loaded.getQueryParameter("poiid"));

        WebFragment fragment = (WebFragment) activity.getSupportFragmentManager().getFragments().get(0);
        Bundle small = new Bundle();
        // 1000 bytes is kept and 600000 bytes is removed, so the cut-off lies between those two
        // sizes.
        small.putByteArray("WEBVIEW_CHROMIUM_STATE", new byte[1000]);
        fragment.onSaveInstanceState(small);
        assertTrue(small.containsKey("WEBVIEW_CHROMIUM_STATE"));
        Bundle large = new Bundle();
        large.putByteArray("WEBVIEW_CHROMIUM_STATE", new byte[600000]);
        fragment.onSaveInstanceState(large);
        assertFalse(large.containsKey("WEBVIEW_CHROMIUM_STATE"));
    }

    // After an SSO sign-in the app binds the device; the request carries the app's headers (user,
    // device, app, store) and the server's answer reaches the caller
    @Test
    public void ssoDeviceBindCarriesTheAppHeaders() throws Exception {
        // result[0] marks that the callback ran and result[1] holds its ok value, so a false
        // answer is told apart from no answer.
        boolean[] result = new boolean[2];
        ServiceLoaderUtil.getService(ISSOBindDeviceListener.class, ISSOBindDeviceListener.BIND_KEY)
                .onBindResult(ok -> {
                    result[0] = true;
                    result[1] = ok;
                });
        // Polls up to 1000 × 10 ms = 10 s.
        for (int i = 0; i < 1000 && !result[0]; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(result[1]);
        String user = String.valueOf(ServiceLoaderUtil.getAccount().getUserId());
        // The server keeps the bound device id under "sso/device/" plus the user id, which shows
        // that the request carried this device.
        assertEquals(DeviceUtils.getDeviceId(), LocalServer.get().store().get("sso/device/" + user));
        // The last request to the bind path is read back to check the headers the app added.
        LocalServer.Request request = LocalServer.get().lastRequest("/api/m/authaccount/sso/updateSsoDevice");
        assertEquals("com.meituan.android.grocery.gms", request.header("appName"));
        assertEquals("android", request.header("os"));
    }

    // On a vivo phone the app's start hooks the ActivityThread's messages: a broadcast that cannot be
    // delivered is swallowed, other messages go on as usual
    @Test
    public void vivoPhonesSwallowTheUndeliverableBroadcastCrash() throws Exception {
        // The brand is set before the compatibility initializer runs, because the hook is tied to
        // vivo phones.
        ShadowBuild.setBrand("vivo");
        ServiceLoaderUtil.getService(InitializerInterface.class, "gms-compatibility-adapter-initializer").init(app);
        // Reflection reads the main thread's handler mH and its mCallback field, which holds the
        // hook the initializer installed.
        Object thread = ReflectionHelpers.callStaticMethod(Class.forName("android.app.ActivityThread"),
                "currentActivityThread");
        Handler handler = ReflectionHelpers.getField(thread, "mH");
        Handler.Callback hook = ReflectionHelpers.getField(handler, "mCallback");
        Message message = Message.obtain(handler, 134, "can't deliver broadcast");
        // Message 134 with a "can't deliver broadcast" object returns true, so the hook consumes
        // it. The same message with another object returns false and goes on to the handler.
        assertTrue(hook.handleMessage(message));
        message.obj = "another failure";
        assertFalse(hook.handleMessage(message));
    }
}
