/*
 * Exercises several SDK parts on a Robolectric-started application: HTTP-DNS startup that pulls
 * per-city settings from a local config server, host failure gating and allow-list filtering,
 * SHA-1 file digests, ABI filtering and report delivery for stored loader files, analytics session
 * renewal, and exposure visibility checks. The tests share process-wide state such as
 * HttpDnsConfig, the LocalServer, CIPStorageCenter, PageViewMonitor and the BaseConfig statics, so
 * a value checked in one test can depend on what was written into that shared state. Two tests
 * poll with short sleeps because the state they check is filled in asynchronously.
 */
package com.meituan.android.httpdns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.meituan.android.base.BaseConfig;
import com.meituan.android.base.analyse.AnalyseInfo;
import com.meituan.android.base.analyse.PageViewMonitor;
import com.meituan.android.base.analyse.SessionTracker;
import com.meituan.android.bsdiff.PrismReporter;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.common.fingerprint.FingerprintManager;
import com.meituan.android.common.kitefly.Log;
import com.meituan.android.loader.impl.LocalFileStore;
import com.meituan.android.loader.impl.bean.DynLocalFileBean;
import com.meituan.android.loader.impl.report.ReporterHolder;
import com.meituan.android.loader.impl.utils.AbiFilter;
import com.meituan.android.loader.impl.utils.FileDigest;
import com.meituan.grocery.logistics.initializer.XmsInitializer;

import localserver.LocalServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** The in-house SDK parts (HTTP-DNS, DynLoader utilities, bsdiff report, analytics session) on the started app. */
@RunWith(RobolectricTestRunner.class)
public class SdkPartsJobsTest {

    /** Startup stores the city and loads that city's DNS settings from the config server. */
    @Test
    public void startupLoadsTheCitysServerConfig() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LocalServer server = LocalServer.get();
        // The POST seeds the local server with the config body for cityId=10 before startup, so
        // the later fetch for city 10 gets this body back; the 200 check makes the test fail early
        // if seeding did not take.
        HttpURLConnection post = (HttpURLConnection) new URL(server.baseUrl() + "httpdns/config?cityId=10").openConnection();
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            out.write("{\"enable\":true,\"useHttps\":true,\"whiteList\":[\"a.example.com\"],\"httpTimeout\":3000}".getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, post.getResponseCode());

        // The priority is set before startup and is read back from the config at the end as 3.
        HttpDnsManager.setPriority(3);
        HttpDnsManager.startup(app, "10");
        // Waits up to 100 × 50 ms, about 5 seconds, for the asynchronous config load to turn
        // isEnabled on; if it never does, the loop ends and the assertion below fails instead of
        // hanging.
        for (int i = 0; i < 100 && !HttpDnsConfig.getInstance().isEnabled(); i++) {
            Thread.sleep(50);
        }
        HttpDnsConfig config = HttpDnsConfig.getInstance();
        assertTrue(config.isEnabled());
        assertTrue(config.isUseHttps());
        assertEquals(3000, config.getHttpTimeout());
        // optimizeTimeout is not in the posted body, so 0.5 is what the settings hold when the
        // server leaves it out.
        assertEquals(0.5f, config.getSettings().optimizeTimeout, 0f);
        // The whitelist entry is "a.example.com", so a match on "A.example.com" shows the lookup
        // ignores case.
        assertTrue(config.isInWhiteList("A.example.com"));
        assertFalse(config.isInBlackList("a.example.com"));
        assertEquals(3, config.getPriority());
        // The city id must reach the server as the cityId query parameter of the config request.
        assertEquals("10", server.lastRequest("/httpdns/config").query.get("cityId"));
        // an unparseable city falls back to the stored one
        HttpDnsManager.startup(app, "abc");
        assertEquals("10", HttpDnsManager.getCityId());
    }

    /** Three failures (status 2) turn a host off; the allow list passes only its hosts. */
    @Test
    public void hostGating() {
        DnsFailureTracker tracker = new DnsFailureTracker();
        // An empty host is unavailable even with nothing recorded.
        assertFalse(tracker.isHostAvailable(""));
        // Each of three rounds records one status-2 failure under an upper-case host and one
        // status-1 result under the lower-case host; the host stays available at the start of
        // every round and is off after the third failure, so case does not split the count and
        // status 1 does not reset it.
        for (int i = 0; i < 3; i++) {
            assertTrue(tracker.isHostAvailable("b.example.com"));
            tracker.recordResult("B.example.com", 2);
            tracker.recordResult("b.example.com", 1);
        }
        assertFalse(tracker.isHostAvailable("b.example.com"));
        // A null list lets every host through; a non-null list passes only hosts it contains.
        assertTrue(new ListHostFilter(null).isAllowed("any"));
        assertFalse(new ListHostFilter(Collections.singletonList("x")).isAllowed("y"));
    }

    /** File, tree and string digests are SHA-1 in lower-case hex. */
    @Test
    public void fileDigests() throws Exception {
        File dir = Files.createTempDirectory("digest").toFile();
        File f = new File(dir, "a.bin");
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write("hello".getBytes(StandardCharsets.UTF_8));
        }
        // Expected lower-case hex SHA-1 of the five bytes written above.
        String sha1 = "aaf4c61ddcc5e8a2dabede0f3b482cd9aea9434d";
        assertEquals(sha1, FileDigest.digestFile(f));
        // BigInteger.toString(16) drops leading zeros; this digest starts with a nonzero digit, so
        // the hex form must equal the plain digest here.
        assertEquals(new BigInteger(sha1, 16).toString(16), FileDigest.digestFileHex(f));
        assertEquals(sha1, FileDigest.digestString("hello"));
        // A directory holding one file digests to the string digest of that file's hex digest.
        assertEquals(FileDigest.digestString(FileDigest.digestFileHex(f)), FileDigest.digestTree(dir));
    }

    /** ABI filtering of stored files; coverage and prism reports reach Babel and the crash reporter. */
    @Test
    public void loaderAndPrismReports() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Runs the app initializers before the loader utilities are used; with no files stored
        // yet, filterToJson returns null.
        XmsInitializer.init(app);
        assertNull(AbiFilter.filterToJson(app));
        // One bean targets the device's own ABI (Build.CPU_ABI) and one targets "mips"; only the
        // matching one may appear in the filtered JSON.
        LocalFileStore.saveLocalFiles(app, Arrays.asList(
                new DynLocalFileBean("libA", "1", Build.CPU_ABI, "/a"),
                new DynLocalFileBean("libB", "1", "mips", "/b")));
        String json = AbiFilter.filterToJson(app);
        assertTrue(json, json.contains("libA") && !json.contains("libB"));

        Map<String, Object> values = new HashMap<>();
        values.put("bundle", "libA");
        // A report with values only is counted as one "robust_coverage" log, while a report with a
        // throwable writes a crash report file.
        ReporterHolder.getInstance().getReporter().report(values);
        assertEquals(1, com.meituan.android.common.babel.a_2.count("robust_coverage"));
        ReporterHolder.getInstance().getReporter().report(new IllegalStateException("load"), values);
        // listFiles returns null when the directory does not exist, so this line also fails if no
        // crash report was written; the "extra" field holds the values as a JSON string.
        File[] reports = new File(app.getFilesDir(), "crash_reports").listFiles();
        assertEquals(1, reports.length);
        JSONObject report = new JSONObject(new String(Files.readAllBytes(reports[0].toPath()), StandardCharsets.UTF_8));
        assertEquals("libA", new JSONObject(report.getString("extra")).getString("bundle"));

        // A load-fail report must appear as the newest log, on the prism channel, tagged
        // so_load_fail, with the file name in its "msg" field.
        PrismReporter.report(PrismReporter.LOAD_FAIL_TYPE, "libA.so");
        Log log = com.meituan.android.common.babel.a_2.logs().get(com.meituan.android.common.babel.a_2.logs().size() - 1);
        assertEquals("prism-report-ddd", log.reportChannel);
        assertEquals("so_load_fail", log.tag);
        assertEquals("libA.so", log.optional.get("msg"));
    }

    /** The session id is renewed by a launch link with lch, and after more than 30 minutes away. */
    @Test
    public void sessionIdFollowsLaunchLinksAndTimeouts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AnalyseInfo info = new AnalyseInfo();
        // The listener fills the sessionId of the AnalyseInfo it is given; the added callback
        // counts how many times the session is renewed.
        SessionTracker.SessionLifecycleListener session = new SessionTracker.SessionLifecycleListener(new FingerprintManager(), app, info);
        final int[] renewals = new int[1];
        session.addListener(() -> renewals[0]++);
        PageViewMonitor monitor = PageViewMonitor.getInstance();
        monitor.addListener(session);
        // The first activity's launch link carries lch=push and pushid=p-9, which end up in
        // BaseConfig.launchChannel and BaseConfig.pushId.
        Activity first = Robolectric.buildActivity(Activity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("imeituan://www.meituan.com/home?lch=push&pushid=p-9"))).get();
        Activity second = Robolectric.buildActivity(Activity.class).get();
        // Two starts and two stops give a single renewal; the stops lead to lastQuitTime being
        // stored, which the loop below polls for up to 100 × 20 ms because it is written
        // asynchronously.
        monitor.dispatchStart(first);
        monitor.dispatchStart(second);
        monitor.dispatchStop(first);
        monitor.dispatchStop(second);
        for (int i = 0; i < 100 && CIPStorageCenter.instance(app, "mtplatform_base", 2).getLong("lastQuitTime", 0) == 0; i++) {
            Thread.sleep(20);
        }
        assertEquals(1, renewals[0]);
        assertEquals("push", BaseConfig.launchChannel);
        assertEquals("p-9", BaseConfig.pushId);
        String id = info.sessionId;
        assertFalse(id.isEmpty());

        // back after 31 minutes on a plain launch: a new session on the default channel
        CIPStorageCenter.instance(app, "mtplatform_base", 2).setLong("lastQuitTime", System.currentTimeMillis() - 31 * 60_000L);
        // A fresh listener reads the backdated quit time: 31 minutes is past the 30-minute limit,
        // and the started activity has no launch link, so the channel resets to "group" and pushId
        // to "".
        AnalyseInfo later = new AnalyseInfo();
        new SessionTracker.SessionLifecycleListener(new FingerprintManager(), app, later).onActivityStarted(second);
        assertEquals("group", BaseConfig.launchChannel);
        assertEquals("", BaseConfig.pushId);
        // Session ids parse as longs, and the renewed id must not be lower than the first.
        assertTrue(Long.parseLong(later.sessionId) >= Long.parseLong(id));
    }

    /** A first plain launch, with no session stored yet, starts a session with an id. */
    @Test
    public void firstPlainLaunchStartsASession() {
        Application app = RuntimeEnvironment.getApplication();
        CIPStorageCenter storage = CIPStorageCenter.instance(app, "mtplatform_base", 2);
        // Empties the stored session id and quit time so the listener sees no earlier session.
        storage.setString("msid", "");
        storage.setLong("lastQuitTime", 0);
        AnalyseInfo info = new AnalyseInfo();
        new SessionTracker.SessionLifecycleListener(new FingerprintManager(), app, info)
                .onActivityStarted(Robolectric.buildActivity(Activity.class).get());
        assertFalse(info.sessionId.isEmpty());
    }

    /** A tracked view counts as exposed while it is shown and on screen; a fragment while it is resumed too. */
    @Test
    public void exposureTargetsTellWhetherTheyAreOnScreen() {
        // A set-up FragmentActivity is needed so a support fragment can be committed into the root
        // later.
        android.support.v4.app.FragmentActivity page = org.robolectric.Robolectric
                .buildActivity(android.support.v4.app.FragmentActivity.class).setup().get();
        android.widget.FrameLayout root = new android.widget.FrameLayout(page);
        root.setId(android.view.View.generateViewId());
        page.setContentView(root);
        android.widget.TextView item = new android.widget.TextView(page);
        item.setText("sku");
        root.addView(item, new android.widget.FrameLayout.LayoutParams(200, 80));
        // Manual layout gives the view nonzero bounds on screen; isViewVisible needs these along
        // with VISIBLE.
        root.layout(0, 0, 480, 800);
        item.layout(0, 0, 200, 80);
        com.meituan.android.base.analyse.ExposureTarget target = new com.meituan.android.base.analyse.ExposureTarget(1, "sku", "list");
        target.setView(item);
        assertTrue(target.isViewVisible());
        item.setVisibility(android.view.View.INVISIBLE);
        assertFalse(target.isViewVisible());
        item.setVisibility(android.view.View.VISIBLE);
        // Once detached from the root, the view counts as not visible even though its visibility
        // is VISIBLE.
        root.removeView(item);
        assertFalse(target.isViewVisible());

        android.support.v4.app.Fragment fragment = new ShownFragment();
        target.setFragment(fragment);
        // The fragment is not added yet, so it is not resumed and reports not visible.
        assertFalse(target.isFragmentVisible());
        // commitNow adds the fragment synchronously, which creates its view; the layouts below
        // give that view bounds inside the root.
        page.getSupportFragmentManager().beginTransaction().add(root.getId(), fragment).commitNow();
        root.layout(0, 0, 480, 800);
        fragment.getView().layout(0, 0, 480, 50);
        assertTrue(target.isFragmentVisible());
    }

    /**
     * The fragment only needs a view, so onCreateView returns a plain View built from the
     * inflater's context.
     */
    public static class ShownFragment extends android.support.v4.app.Fragment {
        @Override
        public android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container,
                                              android.os.Bundle state) {
            return new android.view.View(inflater.getContext());
        }
    }
}
