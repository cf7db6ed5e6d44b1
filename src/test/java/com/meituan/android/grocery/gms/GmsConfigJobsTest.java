/*
 * Checks configuration that other modules read after XmsInitializer.init, which runs before each
 * test: the SSO login page, the APK channel reported to JS, network metrics for watched hosts, and
 * the upgrade dialog's icons and extra fields. Each test reads the settings back from the
 * receiving module's singleton. Posted work is flushed by idling the main looper before asserting.
 */
package com.meituan.android.grocery.gms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.dianping.monitor.impl.n;
import com.dianping.nvnetwork.NVDefaultNetworkService;
import com.dianping.nvnetwork.Request;
import com.dianping.titans.utils.j;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReadableMap;
import com.meituan.android.grocery.gms.account.config.RegisterConfig;
import com.meituan.android.grocery.gms.account.sso.SSOConfigFetcher;
import com.meituan.android.mrn.engine.MRNLauncher;
import com.meituan.android.upgrade.CustomUiOptions;
import com.meituan.android.upgrade.UpgradeManager;
import com.meituan.grocery.logistics.base.utils.ServiceLoaderUtil;
import com.meituan.grocery.logistics.initializer.XmsInitializer;
import com.meituan.grocery.logistics.network.enviroment.NetEnvironmentHelper;
import com.meituan.grocery.logistics.upgrade.utils.UuidUtils;
import com.meituan.ssologin.SsoManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** App-side configs that other modules read after the app's start: SSO page, channel, net metrics, upgrade dialog. */
@RunWith(RobolectricTestRunner.class)
public class GmsConfigJobsTest {
    private Application app;

    @Before
    public void startApp() {
        app = RuntimeEnvironment.getApplication();
        XmsInitializer.init(app);
    }

    // The SSO module builds its login page from the app's fetcher ("sso-fetcher"); the register button opens the register page
    @Test
    public void ssoLoginPageTakesTheAppsSettings() {
        SsoManager.SsoBuilder page = SsoManager.getInstance().getConfig();
        // The expected page id follows the same mock-environment switch, so the test holds in
        // either environment.
        assertEquals(NetEnvironmentHelper.isMockEnabled() ? SSOConfigFetcher.PAGE_ID_PRIMARY : SSOConfigFetcher.PAGE_ID_SECONDARY,
                page.getAppName());
        assertEquals(app.getString(R.string.sso_page_title), page.getSubTitle());
        assertEquals("https://config.example/agreement/privacy.html", page.getLinks().get("《隐私政策》"));
        assertEquals("#121924", page.getThemeColor());
        View.OnClickListener register = page.getButtons().get("立即注册");
        // Exactly one button is allowed, so adding another fails here.
        assertEquals(1, page.getButtons().size());
        register.onClick(new View(app));
        // The click's effect is posted to the main looper, and idling runs it so that the started
        // activity can be inspected.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(new RegisterConfig().getUrl(), shadowOf(app).getNextStartedActivity().getDataString());
    }

    // JS reads the APK channel; an APK without one is rejected
    @Test
    public void jsReadsTheApkChannel() {
        MRNLauncher launcher = MRNLauncher.getLauncher();
        // With no channel metadata set, the promise is rejected, and out[1] holds the error map.
        Object[] none = call(launcher, "GmsGrayModule", "getChannel");
        assertEquals("channel is null", ((ReadableMap) none[1]).getString("message"));

        Bundle meta = new Bundle();
        meta.putString("channel", "warehouse-huawei");
        // Puts the channel into the package's application metadata before the second call reads
        // it.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
        ReadableMap channel = (ReadableMap) call(launcher, "GmsGrayModule", "getChannel")[0];
        // A code of 0 comes with a channel that was found.
        assertEquals(0, channel.getInt("code"));
        assertEquals("warehouse-huawei", channel.getString("channel"));
    }

    /**
     * Invokes the method with null arguments and a promise whose resolve fills out[0] and whose
     * reject fills out[1], keeping only the first value of each. After the idle, two nulls mean no
     * answer was posted.
     */
    private static Object[] call(MRNLauncher launcher, String module, String method) {
        Object[] out = new Object[2];
        launcher.getModuleRegistry().invoke(module, method, null, new PromiseImpl(v -> out[0] = v[0], v -> out[1] = v[0]));
        shadowOf(Looper.getMainLooper()).idle();
        return out;
    }

    // Requests to the watched hosts report their delay and quality with the store's tags; other hosts are not measured
    @Test
    public void requestsToWatchedHostsReportDelayAndQuality() {
        j.a(app, String.format(app.getString(R.string.poi_id_key), ServiceLoaderUtil.getAccount().getUserId()), "poi-7", 1);
        NVDefaultNetworkService nv = new NVDefaultNetworkService.Builder(app).build();
        // Only metrics sent after this index belong to this test.
        int before = n.sent().size();
        nv.execSync(new Request.Builder().url("https://img.example/a.png").method("GET").build());
        // A host outside the watched set produces no delay metric.
        assertNull(sent(before, "key_gms_network_delay"));

        nv.execSync(new Request.Builder().url("https://fch.example/api/fch/ping?x=1").method("GET").build());
        n.Metric delay = sent(before, "key_gms_network_delay");
        assertTrue(delay.values.get("key_gms_network_delay").get(0) >= 0);
        // The url tag drops the query string, so "?x=1" is not kept.
        assertEquals("https://fch.example/api/fch/ping", delay.tags.get("tag_url"));
        assertEquals("poi-7", delay.tags.get("tag_poiId"));
        assertEquals(Float.valueOf(0), sent(before, "key_gms_network_quality").values.get("key_gms_network_quality").get(0));
    }

    /**
     * Scans from index from to the end and keeps the last metric whose values contain key, so a
     * later send wins; returns null when none match.
     */
    private static n.Metric sent(int from, String key) {
        n.Metric found = null;
        for (n.Metric m : n.sent().subList(from, n.sent().size())) {
            found = m.values.containsKey(key) ? m : found;
        }
        return found;
    }

    // The upgrade SDK gets the app's dialog icons and the device and store fields
    @Test
    public void upgradeDialogGetsTheAppsIconsAndFields() {
        j.a(app, String.format(app.getString(R.string.poi_id_key), ServiceLoaderUtil.getAccount().getUserId()), "poi-3", 1);
        CustomUiOptions ui = UpgradeManager.getInstance().getConfig().getCustomUiOptions();
        assertEquals(R.drawable.ic_launcher_tms, ui.reminderLogo);
        assertEquals(R.drawable.ic_launcher_tms, ui.notificationSmallIcon);
        Map<String, String> extra = UpgradeManager.getInstance().getConfig().getExtraConfigs();
        String uuid = UuidUtils.getUuid(app);
        // Takes the uuid's last two characters, so the uuid must have at least two; e.g. one
        // ending in "4f" gives "4f".
        assertEquals(uuid.substring(uuid.length() - 2), extra.get("uuid_suffix"));
        assertEquals("poi-3", extra.get("poi_id"));
        assertEquals(android.os.Build.BRAND, extra.get("device_brand"));
    }
}
