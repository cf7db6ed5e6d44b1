package com.meituan.android.mrn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.dallalix.timer.BackgroundTimerBuilder;
import com.facebook.react.bridge.ReactContext;
import com.meituan.android.mmpaas.Channel2;
import com.meituan.android.mmpaas.MmpaasFacade;
import com.meituan.android.mmpaas.ServiceKey;
import com.meituan.android.mrn.engine.MRNLauncher;
import com.meituan.android.common.horn.Horn;
import com.meituan.android.mrn.config.HornBundleConfig;
import com.meituan.android.mrn.container.MRNOutLinkActivity;
import com.meituan.android.mrn.engine.MRNPreDownloadManager;
import com.meituan.grocery.logistics.initializer.XmsInitializer;
import com.meituan.msi.MsiApiPortal;
import com.meituan.msi.bean.MsiCallback;
import com.sankuai.meituan.ipredownload.IPreDownload;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The MRN pieces as the app joins them: GmsApplication starts, the initializers hand the
 * registered packages to the MRN launcher, and JS calls modules through the bridge stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MrnComponentsJobsTest {
    private Application app;
    private MRNLauncher launcher;

    @Before
    public void startApp() {
        app = RuntimeEnvironment.getApplication();
        XmsInitializer.init(app);
        launcher = MRNLauncher.getLauncher();
    }

    @Test
    public void backgroundTimerFiresItsTimeoutEvent() {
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
        Object builder = MmpaasFacade.INSTANCE.service(new ServiceKey(IMRNPackageBuilder.class, "das-background-timer", null));
        assertTrue(builder instanceof BackgroundTimerBuilder);
        final List<String> told = new ArrayList<>();
        Channel2 channel = MmpaasFacade.INSTANCE.channel(MmpaasFacade.HOME_LOADED);
        channel.register((c, key) -> told.add(key + "=" + c.get(key, "")));
        MmpaasFacade.INSTANCE.channel(MmpaasFacade.HOME_LOADED).set("page", "home");
        assertEquals("[page=home]", told.toString());
    }

    @Test
    public void bundlesArePreDownloadedThroughMsiAndThePreDownloadSdk() {
        MsiApiPortal portal = MsiApiPortal.getInstance(app);
        assertTrue(portal.invoke("preDownloadByTags", "{\"tags\":[\"home\"]}").isSuccess());
        assertFalse(portal.invoke("preDownloadWithBundleNames", "{\"bundleNames\":[]}").isSuccess());
        assertTrue(portal.invoke("preLoadByBundleName", "{\"bundleName\":\"rn_gms_task\"}", null,
                launcher.getReactContext(), null).isSuccess());
        MsiCallback wrongType = portal.invoke("preLoadByBundleName", "{\"bundleName\":5}", null, launcher.getReactContext(), null);
        assertEquals(MsiApiPortal.ERRNO_INVALID_ARGUMENT, wrongType.getErrno());

        Horn.updateLocalConfig(HornBundleConfig.HORN_KEY, "{\"blockedBundles\":[\"rn_gms_blocked\"]}");
        IPreDownload sdkPlugin = ServiceLoader.getServices(IPreDownload.class, "mrn").get(0);
        sdkPlugin.preDownload("push", "t", new ArrayList<>(Arrays.asList("rn_gms_a", "rn_gms_blocked")), null);
        assertEquals(Arrays.asList("tag:home", "bundle:rn_gms_task", "bundle:rn_gms_a"), MRNPreDownloadManager.getRequests());
    }

    private MRNOutLinkActivity outLink(String query) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("imeituan://www.meituan.com/mrn?mrn_biz=gms&mrn_entry=task&mrn_component=TaskPage" + query));
        return Robolectric.buildActivity(MRNOutLinkActivity.class, intent).setup().get();
    }

    @Test
    public void outsideLinkPageBlocksBackWhileLoadingOrRoutesBack() {
        MRNOutLinkActivity blocked = outLink("&mrn_loadingBack=false");
        blocked.onBackPressed();
        assertFalse(blocked.isFinishing());

        MRNOutLinkActivity routed = outLink("&mrn_backRoute=true");
        routed.onBackPressed();
        assertTrue(routed.isFinishing());
        assertEquals("com.meituan.android.grocery.gms.splash.WelcomeActivity",
                shadowOf(routed).getNextStartedActivity().getComponent().getClassName());
    }
}
