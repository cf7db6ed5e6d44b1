/*
 * Runs the React Native modules, view managers and MRN routing after XmsInitializer has handed the
 * registered packages to MRNLauncher. The helpers share one shape: call appends a promise to the
 * JS arguments and returns {resolved, rejected}; render builds a view through its manager and
 * applies props; open routes a URL and returns the Intent it started, or null. Some tests read the
 * JS calls the launcher's react context recorded. Others write the gray bundle config cache
 * directly and watch routing and the hit-feature module follow it.
 */
package com.meituan.android.grocery.gms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.dianping.titans.utils.j;
import com.google.gson.JsonParser;
import com.meituan.android.common.horn.Horn;
import com.meituan.android.grocery.gms.constants.GmsUrls;
import com.meituan.android.mrn.engine.MRNLauncher;
import com.meituan.grocery.logistics.base.service.account.LogisticsAccountInterface;
import com.meituan.grocery.logistics.base.utils.ServiceLoaderUtil;
import com.meituan.grocery.logistics.initializer.XmsInitializer;
import com.meituan.grocery.logistics.jservice.mrn.RETMessengerInterface;
import com.meituan.grocery.logistics.mrn.container.activity.GroceryMrnActivity;
import com.meituan.grocery.logistics.mrn.container.modal.GroceryMrnModalActivity;
import com.meituan.grocery.logistics.mrn.container.modal.GroceryMrnModalFragment;
import com.meituan.grocery.logistics.mrn.modules.image.PlaceholderDrawable;
import com.meituan.grocery.logistics.mrn.service.MrnContextHolder;
import com.meituan.grocery.logistics.mrn.utils.DensityUtil;
import com.meituan.grocery.logistics.mrn_gray.data.GrayBundleConfigCache;
import com.meituan.grocery.logistics.mrn_gray.data.bean.BundleGrayConfig;
import com.meituan.grocery.logistics.mrn_gray.provider.MRNConfigProvider;
import com.meituan.grocery.logistics.route.RouterActivity;
import com.meituan.grocery.logistics.route.RouterHelper;

import localserver.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The MRN (React Native) jobs as the app joins them: GmsApplication starts, XmsInitializer runs
 * the initializers (MrnInitializer hands the registered packages to the MRN launcher,
 * RouterInitializer installs the router), and JS calls the modules through the bridge stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MrnJobsTest {
    private Application app;
    /**
     * The launcher obtained after initialization, shared by every helper in this class.
     */
    private MRNLauncher launcher;

    @Before
    public void startApp() {
        app = RuntimeEnvironment.getApplication();
        // What GmsApplication runs once the user has agreed to the policy.
        XmsInitializer.init(app);
        launcher = MRNLauncher.getLauncher();
        // The gray config cache is process-wide; each test starts without one.
        GrayBundleConfigCache.getInstance().getConfigReader().isEnabled();
    }

    /** Calls module.method(args..., promise) as JS would; returns {resolved, rejected}. */
    private Object[] call(String module, String method, Object... args) {
        // Copies the JS arguments into an array one slot longer and puts the promise last, so
        // call("M", "m", a) invokes m(a, promise). The promise writes its resolve into out[0] and
        // its reject into out[1], and the main looper is idled. A module that settles later on
        // another thread leaves both slots null, which is why some tests poll.
        final Object[] out = new Object[2];
        Object[] all = Arrays.copyOf(args, args.length + 1);
        all[args.length] = new PromiseImpl(v -> out[0] = v[0], v -> out[1] = v[0]);
        launcher.getModuleRegistry().invoke(module, method, all);
        shadowOf(Looper.getMainLooper()).idle();
        return out;
    }

    /**
     * Keys sit at even positions and values at odd ones, so map("id", 7) gives {id=7}.
     */
    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    /**
     * Searches the launcher's view managers by name and fails the test if none matches.
     */
    private ViewManager viewManager(String name) {
        for (ViewManager vm : launcher.getViewManagers()) {
            if (vm.getName().equals(name)) {
                return vm;
            }
        }
        throw new AssertionError("no view manager " + name);
    }

    private View render(String manager, Map<String, Object> props) {
        ViewManager vm = viewManager(manager);
        // The view is created in a ThemedReactContext wrapping the launcher's react context, as
        // the bridge would create it.
        View view = vm.createView(new ThemedReactContext(launcher.getReactContext(), app));
        // Props are applied as a style diff map, the same path the bridge uses for updates.
        vm.updateProperties(view, new ReactStylesDiffMap(Arguments.makeNativeMap(props)));
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    private Intent open(String url) {
        RouterHelper.openUrl(app, url);
        shadowOf(Looper.getMainLooper()).idle();
        // Returns null when the router started nothing, which is how unknown routes are detected.
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Builds one raw-to-computed bundle mapping with fixed hit and no-hit feature lists.
     */
    private static BundleGrayConfig grayConfig(String raw, String computed) {
        BundleGrayConfig config = new BundleGrayConfig();
        BundleGrayConfig.BundleConfig bundle = new BundleGrayConfig.BundleConfig();
        bundle.rawBundleName = raw;
        bundle.computedBundleName = computed;
        config.bundleMap = Collections.singletonList(bundle);
        config.hitFeatureIds = Arrays.asList("f-new-picking");
        config.noHitFeatureIds = Arrays.asList("f-old-scan");
        return config;
    }

    @Test
    public void launcherHoldsTheModulesAndViewsOfEveryRegisteredPackage() {
        assertNotNull(launcher);
        List<String> modules = launcher.getModuleRegistry().getModuleNames();
        assertTrue(modules.toString(), modules.containsAll(Arrays.asList("RETMessenger", "XMSDeviceModule",
                "XMSYodaModule", "XMSSSOModule", "LifecycleEventModule", "HitFeaturesModule", "RouterModule",
                "XMSHornModule", "Monitor", "RETEnvironment", "RETSwimLane")));
        List<String> views = new ArrayList<>();
        for (ViewManager vm : launcher.getViewManagers()) {
            views.add(vm.getName());
        }
        assertTrue(views.containsAll(Arrays.asList("RETQRCodeView", "RETBarCodeView", "RETImageView")));
    }

    // The home URL the WelcomeActivity opens
    @Test
    public void homeUrlOpensTheLandingBundleInAnMrnPage() {
        Intent intent = open(GmsUrls.landingUrl);
        assertEquals(GroceryMrnActivity.class.getName(), intent.getComponent().getClassName());
        GroceryMrnActivity page = Robolectric.buildActivity(GroceryMrnActivity.class, intent).setup().get();
        // The bundle name is "rn_" + mrn_biz + "_" + mrn_entry, for example rn_gms_xms-landing.
        assertEquals("rn_gms_xms-landing", page.getBundleName());
        assertEquals("landing", page.getMainComponentName());
        assertEquals("landing", page.getReactRootView().getJSModuleName());
        // UriParamInterceptor put the query into the extras, which reach the launch options.
        assertEquals("xms-landing", page.g().getString("mrn_entry"));
    }

    @Test
    public void deepLinkThroughRouterActivityOpensThePageAndFinishes() {
        // An ACTION_VIEW deep link to the chat URL, as another app would send it.
        Intent link = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(GmsUrls.chatUrl));
        RouterActivity router = Robolectric.buildActivity(RouterActivity.class, link).setup().get();
        Intent page = shadowOf(router).getNextStartedActivity();
        assertEquals(GroceryMrnActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("chat-page", page.getData().getQueryParameter("mrn_component"));
        // The router activity only forwards the link, so it finishes right after starting the
        // page.
        assertTrue(router.isFinishing());
    }

    @Test
    public void unknownRouteStartsNothing() {
        assertNull(open("grocerygms://www.gms.com/no-such-page"));
    }

    @Test
    public void modalRouteOpensTheModalPageWithItsFragment() {
        // A path without scheme or host is accepted as a route.
        Intent intent = open("/mrn/modal?mrn_biz=gms&mrn_entry=order&mrn_component=detail&modal_mode=0");
        assertEquals(GroceryMrnModalActivity.class.getName(), intent.getComponent().getClassName());
        // The query values arrive as a Bundle under ARGS_KEY, not as the Intent's data.
        Bundle args = intent.getBundleExtra(GroceryMrnModalActivity.ARGS_KEY);
        assertEquals("order", args.getString("mrn_entry"));
        GroceryMrnModalActivity modal = Robolectric.buildActivity(GroceryMrnModalActivity.class, intent).setup().get();
        // The first fragment is the modal's React fragment, and its root view runs the
        // mrn_component module.
        GroceryMrnModalFragment fragment = (GroceryMrnModalFragment) modal.getSupportFragmentManager().getFragments().get(0);
        assertEquals("detail", fragment.t().getQueryParameter("mrn_component"));
        assertEquals("detail", fragment.getReactRootView().getJSModuleName());
        // a translucent page over the one below, without the app's action bar
        assertNull(modal.getSupportActionBar());
        // Reads windowIsTranslucent from the activity's theme; the TypedArray is recycled after
        // use.
        android.content.res.TypedArray a = modal.obtainStyledAttributes(new int[]{android.R.attr.windowIsTranslucent});
        assertTrue(a.getBoolean(0, false));
        a.recycle();
    }

    @Test
    public void aRecreatedModalPageHoldsOneFragment() {
        Intent intent = open("/mrn/modal?mrn_biz=gms&mrn_entry=order&mrn_component=detail&modal_mode=0");
        org.robolectric.android.controller.ActivityController<GroceryMrnModalActivity> modal =
                Robolectric.buildActivity(GroceryMrnModalActivity.class, intent).setup();
        modal.recreate();
        // After recreation the restored fragment must not gain a second one beside it.
        assertEquals(1, modal.get().getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void deviceModuleReportsDeviceFactsAndInstalledApps() {
        ReadableMap info = (ReadableMap) call("XMSDeviceModule", "getDeviceInfo", map())[0];
        // Replies use a {code, data} envelope, and code 0 means success.
        assertEquals(0, info.getInt("code"));
        assertEquals("android", info.getMap("data").getString("os"));
        assertTrue(info.getMap("data").getInt("displayWidth") > 0);

        ReadableMap self = (ReadableMap) call("XMSDeviceModule", "isAppInstalled", map("package", app.getPackageName()))[0];
        assertTrue(self.getMap("data").getBoolean("installed"));
        ReadableMap other = (ReadableMap) call("XMSDeviceModule", "isAppInstalled", map("package", "com.example.absent"))[0];
        assertEquals(false, other.getMap("data").getBoolean("installed"));
        // Without a "package" argument the module answers with code 400 rather than rejecting.
        ReadableMap bad = (ReadableMap) call("XMSDeviceModule", "isAppInstalled", map())[0];
        assertEquals(400, bad.getInt("code"));
    }

    // A switch without arguments still settles (the account list itself is tested with the
    // SSO service, through its MSI API in SsoAccountJobsTest)
    @Test
    public void ssoModuleAnswersASwitchWithoutArguments() {
        // new Object[]{null} passes one null argument; a bare null would be taken as the whole
        // varargs array.
        ReadableMap noArgs = (ReadableMap) call("XMSSSOModule", "switchAccount", new Object[]{null})[0];
        assertEquals(400, noArgs.getInt("code"));
    }

    @Test
    public void yodaAndLifecycleModulesFollowTheResumedMrnPage() throws Exception {
        ActivityController<GroceryMrnActivity> page =
                Robolectric.buildActivity(GroceryMrnActivity.class, open(GmsUrls.landingUrl)).setup();
        // Building the page makes its react context the active one in MrnContextHolder.
        assertSame(launcher.getReactContext(), MrnContextHolder.getInstance().getActiveReactContext());

        // a request code the verification server does not know is refused with the server's error
        Object[] out = call("XMSYodaModule", "startYodaConfirm", map("key_yoda_request_code", "r-1"));
        // The reply waits on a network answer, so the test polls for up to 30 s and idles so the
        // resolve on the main thread can run.
        long deadline = System.currentTimeMillis() + 30_000;
        while (out[0] == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ReadableMap refused = (ReadableMap) out[0];
        assertEquals(500, refused.getInt("code"));
        assertEquals("r-1", refused.getMap("data").getString("key_yoda_request_code"));
        // The error code is the verification server's and is passed through as given.
        assertEquals("121048", refused.getMap("data").getString("key_yoda_error_code"));
        // Tears the page down so its context does not stay active for later tests.
        page.pause().stop().destroy();
    }

    // An MRN page's request carries the "t" header of the MRNRequestInterceptor service ("gms")
    @Test
    public void mrnPageRequestsCarryTheTokenHeader() throws Exception {
        ActivityController<GroceryMrnActivity> page =
                Robolectric.buildActivity(GroceryMrnActivity.class, open(GmsUrls.landingUrl)).setup();
        LocalServer server = LocalServer.get();
        requestTasks("2");
        // signed out: the header is there, with the empty token
        assertEquals("", server.lastRequest("/api/mrn/tasks").header("t"));
        assertEquals("2", server.lastRequest("/api/mrn/tasks").query.get("page"));
        // a signed-in account (handed to the account service as the app injects one): its token
        String accountKey = ServiceLoaderUtil.getAccount().getAccountId();
        // The proxy answers token, id, login state and user id; equals compares by identity, and
        // every other method returns null.
        ServiceLoaderUtil.injectAccount((LogisticsAccountInterface) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{LogisticsAccountInterface.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getToken": return "tk-48";
                        case "getAccountId": return "g48-account";
                        case "isLogin": return true;
                        case "equals": return proxy == args[0];
                        case "getUserId": return 48L;
                        default: return null;
                    }
                }));
        try {
            requestTasks("3");
        } finally {
            // Restores the account in finally, so later tests see the original account even if the
            // request fails.
            ServiceLoaderUtil.injectAccountId(accountKey);
        }
        assertEquals(accountKey, ServiceLoaderUtil.getAccount().getAccountId());
        assertEquals("tk-48", server.lastRequest("/api/mrn/tasks").header("t"));
        assertEquals("3", server.lastRequest("/api/mrn/tasks").query.get("page"));
        page.pause().stop().destroy();
    }

    private void requestTasks(String page) throws InterruptedException {
        Object[] out = call("MRNRequest", "request", map("url", "https://gms.example/api/mrn/tasks?page=" + page));
        long deadline = System.currentTimeMillis() + 30_000;
        // Waits for either outcome for up to 30 s without idling the main looper; only a resolve
        // passes.
        while (out[0] == null && out[1] == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
        assertNotNull(out[0]);
    }

    @Test
    public void messengerDeliversToJsSubscribersAndNativeListeners() {
        final List<Map<String, Object>> received = new ArrayList<>();
        RETMessengerInterface messenger = ServiceLoaderUtil.getService(RETMessengerInterface.class,
                RETMessengerInterface.RET_MESSENGER_INTERFACE);
        // The native listener receives each published message's attributes as a Java map.
        messenger.addListener((topic, attrs) -> received.add(attrs));

        assertEquals(true, call("RETMessenger", "subscribe", "order.changed")[0]);
        assertEquals(true, call("RETMessenger", "publish", "order.changed", map("id", 7))[0]);

        // The publish shows up as a recorded "emit" JS call whose arguments are the topic and the
        // data map.
        ReactContext.JSCall emitted = launcher.getReactContext().getJSCalls().get(0);
        assertEquals("emit", emitted.method);
        assertEquals("order.changed", emitted.args.get(0));
        assertEquals(7, ((ReadableMap) emitted.args.get(1)).getInt("id"));
        assertEquals(7, received.get(0).get("id"));
        // An empty topic is rejected, and the rejection value is a ReadableMap.
        assertTrue(call("RETMessenger", "publish", "", map())[1] instanceof ReadableMap);
    }

    @Test
    public void codeViewsDrawTheirCode() {
        Bitmap qr = ((BitmapDrawable) render("RETQRCodeView", map("code", "GMS-0001")).getBackground()).getBitmap();
        // The QR bitmap is square and at most 200 dp wide; the bar code bitmap is twice as wide as
        // it is tall.
        assertTrue(qr.getWidth() > 0 && qr.getWidth() <= DensityUtil.dp2px(200));
        assertEquals(qr.getWidth(), qr.getHeight());
        Bitmap bar = ((BitmapDrawable) render("RETBarCodeView", map("code", "GMS-0001")).getBackground()).getBitmap();
        assertEquals(2 * bar.getHeight(), bar.getWidth());
        // An empty code leaves the view without a background.
        assertNull(render("RETQRCodeView", map("code", "")).getBackground());
    }

    @Test
    public void imageViewShowsThePlaceholderAndReportsAMissingImage() {
        // Only two of the four corner radii are set.
        Map<String, Object> corners = map("cornerTopLeftRadius", 4, "cornerBottomRightRadius", 8);
        View empty = render("RETImageView", map("src", Collections.singletonList(map("uri", "")),
                "roundedCornerRadius", corners));
        assertTrue(((android.widget.ImageView) empty).getDrawable() instanceof PlaceholderDrawable);

        // A drawable name that does not exist leads to load start, error and load end events, in
        // that order.
        render("RETImageView", map("src", Collections.singletonList(map("uri", "no_such_drawable"))));
        List<String> events = new ArrayList<>();
        for (ReactContext.JSCall c : launcher.getReactContext().getJSCalls()) {
            // The second argument of each recorded JS call is the event name.
            events.add((String) c.args.get(1));
        }
        assertEquals(Arrays.asList("topLoadStart", "topError", "topLoadEnd"), events);
    }

    @Test
    public void hornModuleAnswersWithTheConfigOfTheType() {
        Horn.updateLocalConfig("gms_scan_config", "{\"beep\":true}");
        ReadableMap result = (ReadableMap) call("XMSHornModule", "registerType", map("type", "gms_scan_config"))[0];
        // The result is the raw JSON stored for the type, unparsed.
        assertEquals("{\"beep\":true}", result.getString("result"));
        // Without a "type" argument the call rejects with code "-99".
        ReadableMap error = (ReadableMap) call("XMSHornModule", "registerType", map("debug", true))[1];
        assertEquals("-99", error.getString("code"));
    }

    // The gray poll, and its forced refresh
    @Test
    public void grayPollFetchesTheBundleMapOfThisStoreFromTheServer() throws InterruptedException {
        // Two features on dim type 1: the POI "poi-42" matches only f-new-picking, so that feature
        // is hit and f-old-scan is not.
        LocalServer.get().store().put("gray:grocerygms", JsonParser.parseString("["
                + "{featureId:'f-new-picking', dimType:1, dimIds:['poi-42'], rawBundleName:'xms-landing', computedBundleName:'xms-landing-gray'},"
                + "{featureId:'f-old-scan', dimType:1, dimIds:['poi-7'], rawBundleName:'xms-scan', computedBundleName:'xms-scan-old'}]"));
        // The web page stored the POI id of the signed-in user; it is the dim id of dim type 1.
        j.a(app, String.format(app.getString(R.string.poi_id_key),
                ServiceLoaderUtil.getAccount().getUserId()), "poi-42", 1);
        // A validated network, as on a device that is online.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is marked validated so the poll treats the device as online.
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), online);

        // The forced refresh resolves true at once; the fetch itself finishes later.
        assertEquals(true, call("HitFeaturesModule", "refreshGrayConfig", map("key_force_refresh_gray_config", true))[0]);
        BundleGrayConfig config = null;
        // Polls up to 200 × 25 ms, about 5 s, idling each round, until the cache holds a config.
        for (int i = 0; i < 200 && config == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            config = GrayBundleConfigCache.getInstance().getConfigReader().getConfig();
        }
        assertNotNull(config);
        // The bundle map keeps the computed name from the hit feature.
        assertEquals("xms-landing-gray", config.bundleMap.get(0).computedBundleName);
        assertEquals(Collections.singletonList("f-new-picking"), config.hitFeatureIds);
        assertEquals(Collections.singletonList("f-old-scan"), config.noHitFeatureIds);
    }

    @Test
    public void grayConfigRoutesToTheGrayBundle() {
        // Writes the config straight into the cache, so routing can use it without a fetch.
        GrayBundleConfigCache.getInstance().getConfigWriter().onConfigFetched(grayConfig("xms-orders", "xms-orders-gray"));
        Intent intent = open("/mrn?mrn_biz=gms&mrn_entry=xms-orders&mrn_component=list");
        // Routing swaps mrn_entry for the computed gray bundle name.
        assertEquals("xms-orders-gray", intent.getData().getQueryParameter("mrn_entry"));

        // The page the host opens asks the app's provider for its bundle params.
        GroceryMrnActivity gray = Robolectric.buildActivity(GroceryMrnActivity.class, intent).setup().get();
        Map<String, String> params = gray.getBundleParams();
        // bundle_name keeps the raw entry with its rn_gms_ prefix, and grayBundle carries the
        // computed name.
        assertEquals("rn_gms_xms-orders", params.get("bundle_name"));
        assertEquals("xms-orders-gray", params.get("grayBundle"));
    }

    @Test
    public void hitFeaturesComeFromTheCachedGrayConfig() {
        // Before any config is cached, getFeatureIds rejects with code "-1".
        assertEquals("-1", ((ReadableMap) call("HitFeaturesModule", "getFeatureIds")[1]).getString("code"));
        GrayBundleConfigCache.getInstance().getConfigWriter().onConfigFetched(grayConfig("a", "b"));
        ReadableMap ids = (ReadableMap) call("HitFeaturesModule", "getFeatureIds")[0];
        assertEquals("f-new-picking", ids.getArray("hitFeatureIds").getString(0));
        assertEquals("f-old-scan", ids.getArray("noHitFeatureIds").getString(0));
    }
}
