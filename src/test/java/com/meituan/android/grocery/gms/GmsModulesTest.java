/*
 * Runs gms native modules and config listeners as their hosts do after XmsInitializer.init. JS
 * calls reach the page-stack and SSO gray modules through the MRN module registry. Horn updates
 * fan out to HornConfigManager listeners, the screenshot settings and the sandbox whitelist.
 * call() registers a module on first use, freezes the Rx computation scheduler while it runs, and
 * waits up to 30 s for the promise. Horn effects are observed by idling the main looper after each
 * update.
 */
package com.meituan.android.grocery.gms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReadableMap;
import com.google.gson.JsonParser;
import com.meituan.android.common.horn.Horn;
import com.meituan.android.grocery.gms.account.config.SSOGrayModule;
import com.meituan.android.grocery.gms.horn.HornConfigManager;
import com.meituan.android.mrn.engine.MRNLauncher;
import com.meituan.grocery.logistics.base.config.AppConfig;
import com.meituan.grocery.logistics.base.utils.ServiceLoaderUtil;
import com.meituan.grocery.logistics.initializer.XmsInitializer;
import com.meituan.grocery.logistics.jservice.mtguard.ISandboxCheckConfig;
import com.meituan.grocery.logistics.jservice.screenshot.IScreenShotOnOffFetcher;
import com.meituan.grocery.logistics.mrn_gray.utils.DimTypeUtils;
import com.meituan.grocery.logistics.route.RouterHelper;
import com.dianping.titans.utils.j;

import localserver.LocalServer;

import rx.Scheduler;
import rx.functions.Func1;
import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Modules and configs of gms, run after the app's start as the host (MRN, MTGuard, Horn) runs them. */
@RunWith(RobolectricTestRunner.class)
public class GmsModulesTest {
    private Application app;
    private MRNLauncher launcher;
    /**
     * Never advanced, so any timer scheduled on it during call() never fires.
     */
    private final TestScheduler clock = new TestScheduler();

    @Before
    public void startApp() {
        app = RuntimeEnvironment.getApplication();
        XmsInitializer.init(app);
        launcher = MRNLauncher.getLauncher();
    }

    private Object[] call(NativeModule module, String method, Object... args) throws InterruptedException {
        // Registers only when the name is absent, so invoke always reaches the instance first
        // registered under that name.
        if (launcher.getModuleRegistry().getModule(module.getName()) == null) {
            launcher.getModuleRegistry().registerModule(module);
        }
        final Object[] out = new Object[2];
        // The promise goes after the caller's arguments; e.g. one HashMap argument gives an array
        // of two with the promise at index 1.
        Object[] all = Arrays.copyOf(args, args.length + 1);
        all[args.length] = new PromiseImpl(v -> out[0] = v[0], v -> out[1] = v[0]);
        // the module's request timeout (2 s on the computation scheduler) runs on a clock that stands still here,
        // so a slow answer on a loaded machine is not taken for a failed one
        Func1<Scheduler, Scheduler> computation = RxJavaHooks.getOnComputationScheduler();
        RxJavaHooks.setOnComputationScheduler(s -> clock);
        try {
            launcher.getModuleRegistry().invoke(module.getName(), method, all);
            // Polls every 10 ms, idling the main looper each time, until either slot is filled or
            // 30 s pass. Both slots can still be null, which makes the callers fail.
            for (long end = System.currentTimeMillis() + 30_000; out[0] == null && out[1] == null
                    && System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        } finally {
            RxJavaHooks.setOnComputationScheduler(computation);
        }
        return out;
    }


    // JS resets the page stack: tracked pages finish, the engines are cleared, the URL opens
    @Test
    public void pageStackResetFinishesThePagesAndOpensTheUrl() throws InterruptedException {
        // Opening the landing URL and building its activity gives the reset a tracked page to
        // finish.
        RouterHelper.openUrl(app, com.meituan.android.grocery.gms.constants.GmsUrls.landingUrl);
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Activity landing = Robolectric.buildActivity(
                com.meituan.grocery.logistics.mrn.container.activity.GroceryMrnActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // Read before the reset so the check below counts exactly the one clear it makes.
        int clears = com.meituan.android.mrn.engine.MRNEngineManager.getClearCount();
        // The promise ignores its result, and the reset's effects are checked instead.
        launcher.getModuleRegistry().invoke("GMSPageStackModule", "resetPageStack",
                java.util.Collections.singletonMap("url", "/mrn?mrn_biz=gms&mrn_entry=order&mrn_component=list"),
                new PromiseImpl(v -> { }, v -> { }));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(landing.isFinishing());
        assertEquals(clears + 1, com.meituan.android.mrn.engine.MRNEngineManager.getClearCount());
        // The mrn_entry parameter of the next started activity shows that the reset opened the
        // requested URL.
        assertEquals("order", shadowOf(app).getNextStartedActivity().getData().getQueryParameter("mrn_entry"));
    }

    // The SSO gray switches come from the feature check of this store; a failed check answers the cache.
    @Test
    public void ssoGraySwitchesFollowTheFeatureCheckOfTheStore() throws InterruptedException {
        // The stored rules below use this dim type, taken from the mrn_gray module config.
        int dimType = DimTypeUtils.getDimType(AppConfig.getInt("mrn_gray", "dim_type"));
        j.a(app, String.format(app.getString(R.string.poi_id_key), ServiceLoaderUtil.getAccount().getUserId()), "poi-9", 1);
        SSOGrayModule module = new SSOGrayModule(launcher.getReactContext());
        // With no rule stored, the answer still resolves, with an empty featureIds array rather
        // than a rejection.
        ReadableMap failed = (ReadableMap) call(module, "getGraySwitch", new java.util.HashMap<>())[0];
        assertEquals(0, failed.getArray("featureIds").size());

        // force-use-sso lists poi-9, the store set above, and notify-use-sso lists only poi-1, so
        // only the first rule may come back.
        LocalServer.get().store().put("gray:wuliu.gms", JsonParser.parseString("["
                + "{featureId:'force-use-sso', dimType:" + dimType + ", dimIds:['poi-9']},"
                + "{featureId:'notify-use-sso', dimType:" + dimType + ", dimIds:['poi-1']}]"));
        ReadableMap hit = (ReadableMap) call(module, "getGraySwitch", new java.util.HashMap<>())[0];
        assertEquals(1, hit.getArray("featureIds").size());
        assertEquals("force-use-sso", hit.getArray("featureIds").getString(0));
    }

    // A config without screenshot settings keeps them and still reaches the later listeners
    @Test
    public void aConfigWithoutScreenshotSettingsStillReachesTheListeners() {
        IScreenShotOnOffFetcher screenshots = ServiceLoaderUtil.getService(IScreenShotOnOffFetcher.class, "screenshot-onoff");
        int quality = screenshots.getQuality();
        List<String> heard = new ArrayList<>();
        HornConfigManager.addListener(heard::add);
        // This update has no screenshot_config, so the quality read before it must stay the same.
        Horn.updateLocalConfig(HornConfigManager.CONFIG_KEY, "{\"showTipsWhenNetWeakOn4G\":true}");
        shadowOf(Looper.getMainLooper()).idle();
        // Listeners get the raw JSON string. Checking the last entry makes earlier deliveries
        // irrelevant.
        assertEquals("{\"showTipsWhenNetWeakOn4G\":true}", heard.get(heard.size() - 1));
        assertEquals(quality, screenshots.getQuality());
    }

    // Horn configs reach the app's store and listeners, and the sandbox whitelist reaches MTGuard.
    @Test
    public void hornConfigsAreKeptAndHandedOn() {
        List<String> heard = new ArrayList<>();
        HornConfigManager.addListener(heard::add);
        String config = "{\"showTipsWhenNetWeakOn4G\":true,"
                + "\"screenshot_config\":{\"scale\":80,\"quality\":60,\"ratio\":1000,\"switchOpen\":true}}";
        Horn.updateLocalConfig(HornConfigManager.CONFIG_KEY, config);
        shadowOf(Looper.getMainLooper()).idle();
        // The config is stored and handed on as the unchanged string.
        assertEquals(config, HornConfigManager.getStoredConfig());
        assertEquals(config, heard.get(heard.size() - 1));
        // The screenshot settings follow the config (ScreenShotInitializer listens)
        IScreenShotOnOffFetcher screenshots = ServiceLoaderUtil.getService(IScreenShotOnOffFetcher.class, "screenshot-onoff");
        assertTrue(screenshots.isPreviewEnabled());
        // scale 80 becomes the quality and quality 60 the thumbnail quality, while switchOpen true
        // enables preview.
        assertEquals(80, screenshots.getQuality());
        assertEquals(60, screenshots.getThumbnailQuality());

        List<List<String>> whitelists = new ArrayList<>();
        // The callback collects each whitelist that is fetched, so the Horn update below must
        // reach it.
        ServiceLoaderUtil.getService(ISandboxCheckConfig.class, ISandboxCheckConfig.SANDBOX_CHECK_CONFIG)
                .fetchConfig(whitelists::add);
        Horn.updateLocalConfig("sandbox_osv_whitelist", "{\"sandboxOSWhiteList\":[\"11\",\"12\"]}");
        shadowOf(Looper.getMainLooper()).idle();
        // The sandboxOSWhiteList strings arrive as a list in their original order.
        assertEquals(Arrays.asList("11", "12"), whitelists.get(whitelists.size() - 1));
    }
}
