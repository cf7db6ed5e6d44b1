/*
 * Drives MRN components through the started app: before each test the app initializers run, and
 * the MRNLauncher then gives access to the module registry, the React context and the view
 * managers. Tests call native modules, view managers and MSI APIs by name with JSON arguments.
 * They check the effects through the JS calls recorded on the React context, Robolectric activity
 * shadows, Horn local configs and report logs. These records and configs persist across calls, so
 * many assertions read only the newest entry. The main looper is idled wherever the API under test
 * does its work on it.
 */
package com.meituan.android.mrn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.net.Uri;
import android.os.Looper;

import com.dallalix.timer.BackgroundTimerBuilder;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.ViewManager;
import com.meituan.android.mrn.component.bottomSheet.RCTBottomSheetView;
import com.meituan.android.mrn.component.map.utils.MapAppResolver;
import com.meituan.android.mrn.component.pullslidepage.PullSlidePageContainerView;
import com.facebook.react.bridge.ReactContext;
import com.meituan.android.mmpaas.Channel2;
import com.meituan.android.mmpaas.MmpaasFacade;
import com.meituan.android.mmpaas.ServiceKey;
import com.meituan.android.mrn.engine.MRNLauncher;
import com.meituan.android.common.horn.Horn;
import com.meituan.android.mrn.config.HornBundleConfig;
import com.meituan.android.mrn.config.MsiUtilsConfig;
import com.meituan.android.common.kitefly.Log;
import com.meituan.android.mrn.config.horn.HornFlags;
import com.meituan.android.mrn.config.horn.MRNInterceptKNBStorageApiHornConfig;
import com.meituan.android.mrn.prefetch.imageprefetch.ImagePrefetchMonitor;
import com.meituan.android.mrn.container.MRNOutLinkActivity;
import com.meituan.android.mrn.container.MRNStandardActivity;
import com.meituan.metrics.speedmeter.PageSpeedMeter;
import com.meituan.android.mrn.engine.MRNPreDownloadManager;
import com.meituan.android.mrn.component.pullrefresh.PullRefreshHeaderLoadingView;
import com.meituan.android.mrn.component.realtimeblurview.RealTimeBlurView;
import com.meituan.android.mrn.msi.api.MsiResponse;
import com.meituan.android.mrn.msi.api.env.bean.MRNInfoResponse;
import com.meituan.android.mrn.base.service.babel.MrnBabelReportParam;
import com.meituan.android.mrn.base.service.babel.MrnBabelReportParamExtra;
import com.meituan.android.mrn.base.service.babel.MrnBabelResult;
import com.meituan.android.mrn.services.MrnBabelReportService;
import com.meituan.android.common.monitor.MonitorReporter;
import com.meituan.android.mrn.msi.api.textwidth.bean.TextWidthResponse;
import com.meituan.android.mrn.msi.api.nestedscroll.bean.NestedScrollTokenBean;
import com.facebook.react.views.scroll.e_2;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.meituan.android.mrn.msi.api.router.bean.OpenUrlWithResultCustomResponse;
import com.meituan.android.mrn.msi.api.router.bean.PageRouterContainerInfo;
import com.meituan.android.mrn.msi.api.view.bean.GetViewStateResponse;
import com.meituan.grocery.logistics.initializer.XmsInitializer;
import com.meituan.grocery.logistics.route.configs.RouteUrlConfig;
import com.meituan.msi.MsiApiPortal;
import com.meituan.msi.api.result.PageResult;
import com.meituan.msi.bean.MsiCallback;
import com.sankuai.meituan.ipredownload.IPreDownload;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.List;

/**
 * The MRN pieces as the app joins them: GmsApplication starts, the initializers hand the
 * registered packages to the MRN launcher, and JS calls modules through the bridge stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MrnComponentsJobsTest {
    /**
     * Both are set before every test by startApp.
     */
    private Application app;
    private MRNLauncher launcher;

    @Before
    public void startApp() {
        app = RuntimeEnvironment.getApplication();
        // Initializers run first so the launcher fetched next already has the registered packages.
        XmsInitializer.init(app);
        launcher = MRNLauncher.getLauncher();
    }

    @Test
    public void backgroundTimerFiresItsTimeoutEvent() {
        // Schedules timeout id 7 for 100 ms; advancing the main looper by 150 ms passes the delay,
        // so the newest recorded JS call is the emit of backgroundTimer.timeout with id 7.
        launcher.getModuleRegistry().invoke("RNBackgroundTimer", "setTimeout", 7, 100.0);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(150));
        ReactContext.JSCall last = null;
        for (ReactContext.JSCall call : launcher.getReactContext().getJSCalls()) {
            last = call;
        }
        assertEquals("emit", last.method);
        assertEquals("backgroundTimer.timeout", last.args.get(0));
        assertEquals(7, last.args.get(1));
    }

    @Test
    public void mmpaasFacadeServesTableServicesAndChannels() {
        // Looks the builder up by interface and name with a null third key part; the result must
        // be the background timer builder.
        Object builder = MmpaasFacade.INSTANCE.service(new ServiceKey(IMRNPackageBuilder.class, "das-background-timer", null));
        assertTrue(builder instanceof BackgroundTimerBuilder);
        final List<String> told = new ArrayList<>();
        // The listener is registered through one channel() call and the value is set through a
        // second one for the same name; the single entry "page=home" shows both calls reach one
        // channel and the listener sees the key and its value.
        Channel2 channel = MmpaasFacade.INSTANCE.channel(MmpaasFacade.HOME_LOADED);
        channel.register((c, key) -> told.add(key + "=" + c.get(key, "")));
        MmpaasFacade.INSTANCE.channel(MmpaasFacade.HOME_LOADED).set("page", "home");
        assertEquals("[page=home]", told.toString());
    }

    @Test
    public void bundlesArePreDownloadedThroughMsiAndThePreDownloadSdk() {
        MsiApiPortal portal = MsiApiPortal.getInstance(app);
        // A tags list succeeds, and an empty bundleNames list fails and records no request.
        assertTrue(portal.invoke("preDownloadByTags", "{\"tags\":[\"home\"]}").isSuccess());
        assertFalse(portal.invoke("preDownloadWithBundleNames", "{\"bundleNames\":[]}").isSuccess());
        assertTrue(portal.invoke("preLoadByBundleName", "{\"bundleName\":\"rn_gms_task\"}", null,
                launcher.getReactContext(), null).isSuccess());
        // A bundleName given as a number instead of a string yields ERRNO_INVALID_ARGUMENT.
        MsiCallback wrongType = portal.invoke("preLoadByBundleName", "{\"bundleName\":5}", null, launcher.getReactContext(), null);
        assertEquals(MsiApiPortal.ERRNO_INVALID_ARGUMENT, wrongType.getErrno());

        // Horn blocks rn_gms_blocked, so the SDK plugin's preDownload adds only rn_gms_a; the
        // request list holds, in order, the tag from the first call, the bundle from the preload
        // and rn_gms_a.
        Horn.updateLocalConfig(HornBundleConfig.HORN_KEY, "{\"blockedBundles\":[\"rn_gms_blocked\"]}");
        IPreDownload sdkPlugin = ServiceLoader.getServices(IPreDownload.class, "mrn").get(0);
        sdkPlugin.preDownload("push", "t", new ArrayList<>(Arrays.asList("rn_gms_a", "rn_gms_blocked")), null);
        assertEquals(Arrays.asList("tag:home", "bundle:rn_gms_task", "bundle:rn_gms_a"), MRNPreDownloadManager.getRequests());
    }

    /**
     * Builds and sets up an out-link page for biz gms, entry task and component TaskPage, with the
     * given query appended.
     */
    private MRNOutLinkActivity outLink(String query) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("imeituan://www.meituan.com/mrn?mrn_biz=gms&mrn_entry=task&mrn_component=TaskPage" + query));
        return Robolectric.buildActivity(MRNOutLinkActivity.class, intent).setup().get();
    }

    @Test
    public void outsideLinkPageBlocksBackWhileLoadingOrRoutesBack() {
        // With mrn_loadingBack=false, back is ignored while the page is loading and the page stays
        // open.
        MRNOutLinkActivity blocked = outLink("&mrn_loadingBack=false");
        blocked.onBackPressed();
        assertFalse(blocked.isFinishing());

        // With mrn_backRoute=true, back finishes the page and starts the welcome activity.
        MRNOutLinkActivity routed = outLink("&mrn_backRoute=true");
        routed.onBackPressed();
        assertTrue(routed.isFinishing());
        assertEquals("com.meituan.android.grocery.gms.splash.WelcomeActivity",
                shadowOf(routed).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void standardPageShowsAStatusBarColorThatHasNoAlpha() {
        // The Horn key names the bundle rn_gms_stock (biz gms, entry stock); a color with no alpha
        // gives opaque green.
        Horn.updateLocalConfig("mrn_standard_container_config_rn_gms_stock_android_prod",
                "{\"statusBarConfig\":{\"StockPage\":{\"color\":\"#00FF00\"}}}");
        MRNStandardActivity page = Robolectric.buildActivity(MRNStandardActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("imeituan://www.meituan.com/mrn?mrn_biz=gms&mrn_entry=stock&mrn_component=StockPage"))).setup().get();
        assertEquals(Color.GREEN, page.getWindow().getStatusBarColor());
    }

    @Test
    public void standardPageAppliesItsSceneAndContainerConfig() {
        // These flags let the page take orientation and backgroundColor from its link.
        Horn.updateLocalConfig(HornFlags.HORN_KEY, "{\"orientation\":true,\"backgroundColor\":true}");
        // The ALL gray window spans the present time, so the gray setting applies, which the layer
        // type check on the decor view observes; the TaskPage color #FF0000 with alpha 128 gives
        // argb(128, 255, 0, 0).
        Horn.updateLocalConfig("mrn_standard_container_config_rn_gms_task_android_prod", "{\"pageGrayConfig\":{\"ALL\":"
                + "{\"startTime\":\"2000-01-01T00:00:00\",\"endTime\":\"2999-01-01T00:00:00\"}},"
                + "\"statusBarConfig\":{\"TaskPage\":{\"color\":\"#FF0000\",\"alpha\":128}}}");
        // %23 decodes to '#', so backgroundColor becomes #336699, and the root view's background
        // reads back as opaque 0xFF336699.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("imeituan://www.meituan.com/mrn?mrn_biz=gms&mrn_entry=task"
                + "&mrn_component=TaskPage&orientation=landscape&backgroundColor=%23336699"));
        MRNStandardActivity page = Robolectric.buildActivity(MRNStandardActivity.class, intent).setup().get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, page.getRequestedOrientation());
        assertEquals(Color.argb(128, 255, 0, 0), page.getWindow().getStatusBarColor());
        assertEquals(View.LAYER_TYPE_HARDWARE, page.getWindow().getDecorView().getLayerType());
        View root = ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(0xFF336699, ((ColorDrawable) root.getBackground()).getColor());
        // The page load is reported with the bundle name rn_gms_task, built from biz gms and entry
        // task.
        List<Map<String, Object>> reports = PageSpeedMeter.getReports();
        assertEquals("rn_gms_task", reports.get(reports.size() - 1).get("bundleName"));
    }

    @Test
    public void pageAnswersViewStateAndStopsItsLoading() {
        MRNStandardActivity page = Robolectric.buildActivity(MRNStandardActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("imeituan://www.meituan.com/mrn?mrn_biz=gms&mrn_entry=task&mrn_component=TaskPage"))).setup().get();
        View shown = new View(page);
        ((ViewGroup) page.findViewById(android.R.id.content)).addView(shown);
        // Registering the view under tag 42 lets getViewState find it; tag 43 is unregistered and
        // answers not visible rather than failing.
        launcher.getReactContext().getNativeModule(UIManagerModule.class).getNativeViewHierarchyManager().addView(42, shown);
        MsiApiPortal portal = MsiApiPortal.getInstance(app);
        MsiCallback state = portal.invoke("getViewState", "{\"viewTag\":42}", page, launcher.getReactContext(), null);
        assertTrue(((GetViewStateResponse) state.getData()).isVisible);
        MsiCallback unknown = portal.invoke("getViewState", "{\"viewTag\":43}", page, launcher.getReactContext(), null);
        assertFalse(((GetViewStateResponse) unknown.getData()).isVisible);
        // The loading cover is the parent of the loading text; it is visible until
        // stopContainerLoading hides it.
        View cover = (View) page.findViewById(R.id.mrn_loading_text).getParent();
        assertEquals(View.VISIBLE, cover.getVisibility());
        assertTrue(portal.invoke("stopContainerLoading", "{}", page, launcher.getReactContext(), null).isSuccess());
        assertEquals(View.GONE, cover.getVisibility());
    }

    @Test
    public void openLinkStartsThePageThroughTheRouterAndHandsBackItsResult() {
        MRNStandardActivity page = Robolectric.buildActivity(MRNStandardActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("imeituan://www.meituan.com/mrn?mrn_biz=gms&mrn_entry=task&mrn_component=TaskPage"))).setup().get();
        MsiApiPortal portal = MsiApiPortal.getInstance(app);
        // requestId 7 in extraData becomes the request code, and the other extraData entries
        // become intent extras.
        MsiCallback call = portal.invoke("openLink", "{\"url\":\"" + RouteUrlConfig.getBaseUrl()
                + "/mrn?mrn_biz=gms&mrn_entry=stock\",\"extraData\":{\"requestId\":7,\"sku\":\"A1\"}}",
                page, launcher.getReactContext(), null);
        // The router starts the page through the main looper, so it is idled before the started
        // intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(7, started.requestCode);
        assertEquals("A1", started.intent.getStringExtra("sku"));
        // Feeding a result back fills the call's PageResult with the result code and the
        // resultData extra.
        shadowOf(page).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("resultData", "{\"ok\":true}"));
        PageResult result = (PageResult) call.getData();
        assertEquals(Activity.RESULT_OK, result.resultCode);
        assertEquals("{\"ok\":true}", result.resultData);
        // A relative url is rejected with errno 10002.
        assertEquals(10002, portal.invoke("openLink", "{\"url\":\"/relative\"}", page, launcher.getReactContext(), null).getErrno());
        // a requestId of null is left out: the page still opens
        portal.invoke("openLink", "{\"url\":\"" + RouteUrlConfig.getBaseUrl()
                + "/mrn?mrn_biz=gms&mrn_entry=stock\",\"extraData\":{\"requestId\":null}}", page, launcher.getReactContext(), null);
        shadowOf(Looper.getMainLooper()).idle();
        // With requestId null, the page is started with request code 0.
        assertEquals(0, shadowOf(page).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void pageRouterOpensForResultListsSwitchesAndCloses() {
        ReactContext react = launcher.getReactContext();
        MRNStandardActivity first = Robolectric.buildActivity(MRNStandardActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("imeituan://www.meituan.com/mrn?mrn_biz=gms&mrn_entry=home"))).setup().get();
        MRNStandardActivity page = Robolectric.buildActivity(MRNStandardActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("imeituan://www.meituan.com/mrn?mrn_biz=gms&mrn_entry=task"))).setup().get();
        MsiApiPortal portal = MsiApiPortal.getInstance(app);
        // Listing containers with the first page as caller succeeds.
        assertTrue(portal.invoke("listContainers", "{}", first, react, null).isSuccess());
        // params are added to the url query, options.requestCode becomes the request code, and
        // extraArgs become intent extras (n=2 as an int).
        MsiCallback open = portal.invoke("openUrlWithResultCustom", "{\"url\":\"imeituan://www.meituan.com/mrn?mrn_biz=gms\","
                + "\"params\":{\"sku\":\"A1\"},\"options\":{\"requestCode\":5,\"extraArgs\":{\"n\":2}}}", page, react, null);
        ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(5, started.requestCode);
        assertEquals("A1", started.intent.getData().getQueryParameter("sku"));
        assertEquals(2, started.intent.getIntExtra("n", 0));
        // The result intent's extras come back as JSON in resultData, here {"done":true}.
        shadowOf(page).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("done", true));
        OpenUrlWithResultCustomResponse result = (OpenUrlWithResultCustomResponse) open.getData();
        assertEquals(Integer.valueOf(5), result.requestCode);
        assertEquals("{\"done\":true}", result.resultData);

        // In the synchronous list, the second-to-last container is the home page opened first.
        MsiResponse<?> list = (MsiResponse<?>) portal.invoke("listContainersSync", "{}", page, react, null).getData();
        List<?> containers = (List<?>) list.result;
        PageRouterContainerInfo firstInfo = (PageRouterContainerInfo) containers.get(containers.size() - 2);
        assertTrue(firstInfo.url.contains("mrn_entry=home"));
        // switchPage by container id starts that page again with FLAG_ACTIVITY_REORDER_TO_FRONT
        // and sends containerDidSwitched to JS.
        portal.invoke("switchPage", "{\"id\":\"" + firstInfo.id + "\",\"url\":\"x\"}", page, react, null);
        assertEquals(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, shadowOf(page).getNextStartedActivity().getFlags()
                & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        ReactContext.JSCall switched = react.getJSCalls().get(react.getJSCalls().size() - 1);
        assertEquals("containerDidSwitched", switched.args.get(0));

        // closeWithParams finishes only the calling page and leaves the first one open.
        assertTrue(portal.invoke("closeWithParams", "{}", page, react, null).isSuccess());
        assertTrue(page.isFinishing());
        assertFalse(first.isFinishing());
        // redirectTo starts the stock page and finishes the caller.
        portal.invoke("redirectTo", "{\"url\":\"imeituan://www.meituan.com/mrn?mrn_biz=gms&mrn_entry=stock\"}", first, react, null);
        assertTrue(shadowOf(first).getNextStartedActivityForResult().intent.getData().toString().contains("mrn_entry=stock"));
        assertTrue(first.isFinishing());
    }

    @Test
    public void knbStorageInterceptionIsReadFromHorn() {
        MRNInterceptKNBStorageApiHornConfig config = MRNInterceptKNBStorageApiHornConfig.INSTANCE;
        // Interception is off until the Horn config below is set.
        assertFalse(config.isInterceptEnabled());
        // All keys carry the "KNBStorageApi." prefix; interceptAll is not set in this config and
        // stays false.
        Horn.updateLocalConfig("mrn_intercept_knb_storage_api_android", "{\"KNBStorageApi.enableIntercept\":true,"
                + "\"KNBStorageApi.storageKeys\":[\"token\"],\"KNBStorageApi.interceptBundleList\":"
                + "[{\"bundleName\":\"rn_gms_task\",\"blackStorageKeys\":[\"poi\"]}]}");
        assertTrue(config.isInterceptEnabled());
        assertFalse(config.isInterceptAll());
        assertEquals(Arrays.asList("token"), config.getStorageKeys());
        assertEquals("poi", config.getInterceptBundleList().get(0).blackStorageKeys.get(0));
    }

    @Test
    public void imagePrefetchFailureIsReportedWithItsBundleAndErrorType() {
        // A failed prefetch with an empty key is logged under the tag MRNImagePrefetchSuccess with
        // key "unKnown", and FILE_EMPTY is reported as errorType "2".
        ImagePrefetchMonitor.reportPrefetchResult(false, "rn_gms_task", "1.2", "", "https://img.example/a.png",
                ImagePrefetchMonitor.ErrorType.FILE_EMPTY);
        List<Log> logs = com.meituan.android.common.babel.a_2.logs();
        Log last = logs.get(logs.size() - 1);
        assertEquals("MRNImagePrefetchSuccess", last.tag);
        assertEquals("rn_gms_task", last.optional.get("bundle_name"));
        assertEquals("unKnown", last.optional.get("imagePrefetchKey"));
        assertEquals("2", last.optional.get("errorType"));
    }

    /**
     * Picks the launcher's view manager by its JS-facing name and throws an AssertionError naming
     * it if none matches.
     */
    private ViewManager viewManager(String name) {
        for (ViewManager vm : launcher.getViewManagers()) {
            if (vm.getName().equals(name)) {
                return vm;
            }
        }
        throw new AssertionError("no view manager " + name);
    }

    @Test
    public void bottomSheetOpensHalfwayAtItsDpHeightAndTellsJs() {
        ViewManager vm = viewManager("MRNBottomSheetView");
        // The sheet is created with tag 7, which appears as the first argument of its events.
        RCTBottomSheetView sheet = (RCTBottomSheetView) vm.createView(7, new ThemedReactContext(launcher.getReactContext(), app), null);
        Map<String, Object> props = new HashMap<>();
        props.put("halfExpandedEnable", true);
        props.put("halfExpandedHeight", 100.0);
        vm.updateProperties(sheet, new ReactStylesDiffMap(Arguments.makeNativeMap(props)));
        // An exact 1000 × 1000 measure and layout give the sheet a size, so show can place it at
        // half height.
        sheet.measure(android.view.View.MeasureSpec.makeMeasureSpec(1000, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1000, android.view.View.MeasureSpec.EXACTLY));
        sheet.layout(0, 0, 1000, 1000);
        // show with arguments (true, false) opens the sheet half-expanded.
        vm.receiveCommand(sheet, "show", Arguments.makeNativeArray(Arrays.asList(true, false)));
        assertEquals(RCTBottomSheetView.STATE_HALF_EXPANDED, sheet.getState());
        ReactContext.JSCall last = null;
        // Keeps the newest receiveEvent call; its arguments are the view tag, the event name and
        // the event map.
        for (ReactContext.JSCall call : launcher.getReactContext().getJSCalls()) {
            if ("receiveEvent".equals(call.method)) {
                last = call;
            }
        }
        assertEquals(7, last.args.get(0));
        // the sheet slid to its half height, 100 dp as JS set it
        assertEquals("onSlide", last.args.get(1));
        // A tolerance of 0.5 absorbs rounding of the reported height.
        assertEquals(100.0, ((ReadableMap) last.args.get(2)).getDouble("currentHeight"), 0.5);
    }

    @Test
    public void touchInterceptorTakesSteepDownwardDragsAndReportsThem() {
        ViewManager vm = viewManager("MRNTouchInterceptorView");
        // enableIntercept arrives in the initial props, with tag 9.
        PullSlidePageContainerView view = (PullSlidePageContainerView) vm.createView(9,
                new ThemedReactContext(launcher.getReactContext(), app), new ReactStylesDiffMap(
                        Arguments.makeNativeMap(java.util.Collections.<String, Object>singletonMap("enableIntercept", true))));
        long t = SystemClock.uptimeMillis();
        // Down at (100, 100); the first move ends 30 right and 20 down from it, more sideways than
        // down, and is not taken; the second ends 5 right and 50 down, steeply downward, and is
        // taken.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        assertFalse(view.onInterceptTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 130, 120, 0)));
        assertTrue(view.onInterceptTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 105, 150, 0)));
        boolean reported = false;
        // Any receiveEvent for tag 9 counts as the drag being reported.
        for (ReactContext.JSCall call : launcher.getReactContext().getJSCalls()) {
            reported |= "receiveEvent".equals(call.method) && Integer.valueOf(9).equals(call.args.get(0));
        }
        assertTrue(reported);
    }

    @Test
    public void installedNavigationMapAppsAreListedWithoutGoogleMaps() {
        // Registers the three package constants as handlers of a geo VIEW intent with the DEFAULT
        // category; the result lists "qqmap" then "gaodemap" and leaves out the
        // GOOGLE_MAPS_PACKAGE entry.
        Intent geo = new Intent("android.intent.action.VIEW", new Uri.Builder().scheme("geo").build())
                .addCategory("android.intent.category.DEFAULT");
        for (String pkg : new String[] {MapAppResolver.TENCENT_MAP_PACKAGE, MapAppResolver.GOOGLE_MAPS_PACKAGE,
                MapAppResolver.AUTONAVI_PACKAGE}) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = pkg;
            info.activityInfo.name = pkg + ".Map";
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(geo, info);
        }
        assertEquals(Arrays.asList("qqmap", "gaodemap"), MapAppResolver.getAvailableMapApps(app));
    }

    @Test
    public void jsAsksWhichMrnFeaturesItsBundleUses() {
        // Horn enables the MSI utils API only for getStorage and only for bundle rn_gms_task, so
        // the answer is false until outLink opens a page of that bundle, and false for setStorage
        // even after that.
        Horn.updateLocalConfig(MsiUtilsConfig.HORN_KEY,
                "{\"enable\":true,\"apis\":[\"getStorage\"],\"bundles\":[\"rn_gms_task\"]}");
        assertEquals(false, launcher.getModuleRegistry().invoke("MRNNativeToJSConfig", "shouldUseMsiImplementedUtilsApi", "getStorage"));
        outLink("");
        assertEquals(true, launcher.getModuleRegistry().invoke("MRNNativeToJSConfig", "shouldUseMsiImplementedUtilsApi", "getStorage"));
        assertEquals(false, launcher.getModuleRegistry().invoke("MRNNativeToJSConfig", "shouldUseMsiImplementedUtilsApi", "setStorage"));
        // shouldExecPressEvent takes no arguments and answers true.
        assertEquals(true, launcher.getModuleRegistry().invoke("MRNNativeToJSConfig", "shouldExecPressEvent"));
    }

    @Test
    public void mrnInfoNamesTheFrameworkAndTheFrontPagesBundle() {
        // Opening the task page makes rn_gms_task the front page's bundle, which getMRNInfo lists
        // as a key of meta.
        outLink("");
        MsiCallback info = MsiApiPortal.getInstance(app).invoke("getMRNInfo", "{}", null, launcher.getReactContext(), null);
        MRNInfoResponse response = (MRNInfoResponse) info.getData();
        assertEquals(com.meituan.android.mrn.module.info.ModuleInfoHelper.MRN_BASE_VERSION, response.MRNBaseVersion);
        assertTrue(response.meta.has("rn_gms_task"));
    }

    @Test
    public void nestedScrollViewsAreBoundWithinTheScrollRangeAndUnbound() {
        MRNStandardActivity page = Robolectric.buildActivity(MRNStandardActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("imeituan://www.meituan.com/mrn?mrn_biz=gms&mrn_entry=task"))).setup().get();
        // Content 1300 high in a 500-high main view gives a scroll range of 1300 − 500 = 800, so
        // maxOffset 801 fails with errno 1005 and 800 is accepted.
        e_2 main = new e_2(page);
        View content = new View(page);
        content.setMinimumHeight(1300);
        main.addView(content);
        ((ViewGroup) page.findViewById(android.R.id.content)).addView(main, new FrameLayout.LayoutParams(100, 500));
        main.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        main.layout(0, 0, 100, 500);
        // The sub view is not laid out; it only needs to be registered as tag 34.
        e_2 sub = new e_2(page);
        launcher.getReactContext().getNativeModule(UIManagerModule.class).getNativeViewHierarchyManager().addView(12, main);
        launcher.getReactContext().getNativeModule(UIManagerModule.class).getNativeViewHierarchyManager().addView(34, sub);
        MsiApiPortal portal = MsiApiPortal.getInstance(app);
        ReactContext react = launcher.getReactContext();
        MsiCallback tooFar = portal.invoke("bindNestedScrollViews",
                "{\"mainScrollViewTag\":\"12\",\"subScrollViewTag\":\"34\",\"scrollDirection\":0,\"maxOffset\":801}", page, react, null);
        // Binding runs on the main looper, so each call is followed by an idle before its callback
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1005, tooFar.getErrno());
        MsiCallback bound = portal.invoke("bindNestedScrollViews",
                "{\"mainScrollViewTag\":\"12\",\"subScrollViewTag\":\"34\",\"scrollDirection\":0,\"maxOffset\":800}", page, react, null);
        shadowOf(Looper.getMainLooper()).idle();
        // The token joins the main and sub tags with an underscore; main records the sub tag with
        // its max offset, and scrollDirection 0 makes main vertical-only.
        assertEquals("12_34", ((NestedScrollTokenBean) bound.getData()).token);
        assertEquals(Integer.valueOf(800), main.getNestedChildren().get("34"));
        assertTrue(main.isVerticalOnly());
        MsiCallback unbound = portal.invoke("unbindNestedScrollViews", "{\"token\":\"12_34\"}", page, react, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(unbound.isSuccess());
        assertTrue(main.getNestedChildren().isEmpty());
        // The token was already unbound, so a second unbind fails with errno 1002.
        assertEquals(1002, portal.invoke("unbindNestedScrollViews", "{\"token\":\"12_34\"}", page, react, null).getErrno());
    }

    @Test
    public void pullRefreshHeaderHidesItsTipWhenJsSaysSo() {
        ViewManager vm = viewManager("MRNPullRefreshHeaderLoadingView");
        // tipVisible=false arrives in the initial props, with tag 5.
        PullRefreshHeaderLoadingView header = (PullRefreshHeaderLoadingView) vm.createView(5,
                new ThemedReactContext(launcher.getReactContext(), app), new ReactStylesDiffMap(Arguments.makeNativeMap(
                        java.util.Collections.<String, Object>singletonMap("tipVisible", false))));
        // Child 1 is the tip text; it is hidden yet still holds the default tip string.
        TextView tip = (TextView) header.getChildAt(1);
        assertEquals(View.GONE, tip.getVisibility());
        assertEquals(app.getString(R.string.mrn_pull_refresh_tip), tip.getText().toString());
    }

    @Test
    public void blurViewBlursItsViewRefOnceReadyAndPausesOnCommand() {
        MRNStandardActivity page = Robolectric.buildActivity(MRNStandardActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("imeituan://www.meituan.com/mrn?mrn_biz=gms&mrn_entry=task"))).setup().get();
        View backdrop = new View(page);
        // The backdrop is laid out at 160 × 80 and registered as tag 21, the tag the blur view's
        // viewRef names.
        backdrop.layout(0, 0, 160, 80);
        launcher.getReactContext().getNativeModule(UIManagerModule.class).getNativeViewHierarchyManager().addView(21, backdrop);
        ViewManager vm = viewManager("RealTimeBlurView");
        RealTimeBlurView blur = (RealTimeBlurView) vm.createView(22, new ThemedReactContext(launcher.getReactContext(), page),
                new ReactStylesDiffMap(Arguments.makeNativeMap(java.util.Collections.<String, Object>singletonMap("viewRef", 21))));
        ((ViewGroup) page.findViewById(android.R.id.content)).addView(blur, new FrameLayout.LayoutParams(160, 80));
        // Command ids come from getCommandsMap; while paused a pre-draw raises no onBlurReady, and
        // after resume two pre-draws raise exactly one.
        vm.receiveCommand(blur, (int) vm.getCommandsMap().get("pause"), null);
        blur.getViewTreeObserver().dispatchOnPreDraw();
        assertEquals(0, blurReadyEvents(22));
        vm.receiveCommand(blur, (int) vm.getCommandsMap().get("resume"), null);
        blur.getViewTreeObserver().dispatchOnPreDraw();
        blur.getViewTreeObserver().dispatchOnPreDraw();
        assertEquals(1, blurReadyEvents(22));
    }

    /**
     * Counts receiveEvent calls for the given tag whose event name is onBlurReady.
     */
    private int blurReadyEvents(int tag) {
        int n = 0;
        for (ReactContext.JSCall call : launcher.getReactContext().getJSCalls()) {
            n += "receiveEvent".equals(call.method) && Integer.valueOf(tag).equals(call.args.get(0))
                    && "onBlurReady".equals(call.args.get(1)) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void textWidthsAndLinesAreMeasured() {
        // The first group (type "a", font 14, max width 60, line split on) holds the text, "aisle"
        // and an empty string; the group of type "none" yields no result, and the empty string
        // gets no entry, which leaves one result with two infos.
        String text = "stock count for aisle seven";
        MsiCallback call = MsiApiPortal.getInstance(app).invoke("getTextWidthSync", "{\"contentInfo\":["
                + "{\"type\":\"a\",\"fontSize\":14,\"content\":[\"" + text + "\",\"aisle\",\"\"],\"maxWidth\":60,"
                + "\"computeConfig\":{\"line\":true}},{\"type\":\"none\",\"content\":[\"x\"]}]}");
        TextWidthResponse response = (TextWidthResponse) call.getData();
        assertEquals(1, response.contentResult.size());
        Map<String, TextWidthResponse.TextInfo> infos = response.contentResult.get(0).textInfo;
        assertEquals(2, infos.size());
        TextWidthResponse.TextInfo info = infos.get(text);
        // Joining the lines of the split text gives back the text unchanged, and the longer text
        // measures wider than "aisle".
        assertEquals(text, String.join("", info.line));
        assertTrue(info.width > infos.get("aisle").width);
    }

    @Test
    public void customMrnLogIsSentWithItsPageBundleUnlessHornGatesIt() {
        // Opens the task page so the report can take its bundle and component from the React
        // context.
        outLink("");
        Map<String, Object> options = new HashMap<>();
        options.put("step", "load");
        MrnBabelReportService service = new MrnBabelReportService();
        // With a context, a tag and options, the call returns SUCCESS and logs on prism-report-mrn
        // with the bundle, the component and the options merged in.
        assertEquals(MrnBabelResult.SUCCESS, service.invoke(new MrnBabelReportParam.Builder<MrnBabelReportParamExtra>()
                .tag("mrn_custom").context(launcher.getReactContext()).options(options).build()));
        Log log = MonitorReporter.logs("mrn_custom").get(0);
        assertEquals("prism-report-mrn", log.reportChannel);
        assertEquals("rn_gms_task", log.optional.get("bundle_name"));
        assertEquals("TaskPage", log.optional.get("component_name"));
        assertEquals("load", log.optional.get("step"));
        // With hornKey mrn_custom_log_enable, which this test never sets in Horn, and no context,
        // the call returns FAILURE and the mrn_custom log count stays at one.
        assertEquals(MrnBabelResult.FAILURE, service.invoke(new MrnBabelReportParam.Builder<MrnBabelReportParamExtra>()
                .tag("mrn_custom").hornKey("mrn_custom_log_enable").options(options).build()));
        assertEquals(1, MonitorReporter.logs("mrn_custom").size());
    }
}
