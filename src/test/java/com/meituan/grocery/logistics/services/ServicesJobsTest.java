/*
 * Robolectric tests of the monitoring, push, environment and badge services after
 * XmsInitializer.init. They are driven either directly through ServiceLoaderUtil or as JS would
 * drive them, through MRNLauncher's module registry. In @Before, RxJava's io scheduler is replaced
 * with a TestScheduler before init, so delayed IO work such as the push connect runs only when a
 * test advances virtual time. The call helper appends a PromiseImpl, invokes the module, drains
 * the main looper once and returns the resolved value. Records the monitoring classes produce are
 * read back from their sent() and logs() lists, where the newest entry is last.
 */
package com.meituan.grocery.logistics.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.dianping.base.push.pushservice.PushManager;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.PromiseImpl;
import com.meituan.android.mrn.engine.MRNLauncher;
import com.meituan.grocery.logistics.base.utils.ServiceLoaderUtil;
import com.meituan.grocery.logistics.initializer.XmsInitializer;
import com.meituan.grocery.logistics.jservice.monitor.RaptorReporterInterface;
import com.meituan.grocery.logistics.jservice.push.IPushTokenFetcher;
import com.meituan.grocery.logistics.push.badge.BadgeHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

/**
 * Raptor/code-log and push as the app starts them (XmsInitializer runs the registered
 * initializers) and as JS calls their modules through the bridge stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ServicesJobsTest {
    /**
     * One virtual clock per test instance; it moves only through advanceTimeBy.
     */
    private final TestScheduler io = new TestScheduler();
    private Application app;
    private MRNLauncher launcher;

    @Before
    public void startApp() {
        // The hook is set before init, so work that start-up schedules on the io scheduler is
        // queued on the test scheduler instead of running.
        RxJavaHooks.setOnIOScheduler(s -> io);
        app = RuntimeEnvironment.getApplication();
        XmsInitializer.init(app);
        launcher = MRNLauncher.getLauncher();
    }

    private Object call(String module, String method, Object... args) {
        // Slot 0 receives the resolve value and slot 1 the rejection; of each callback's
        // arguments, only v[0] is kept.
        final Object[] out = new Object[2];
        // The promise goes last, after the JS arguments. For example, call("M", "m", map) invokes
        // m with [map, promise].
        Object[] all = Arrays.copyOf(args, args.length + 1);
        all[args.length] = new PromiseImpl(v -> out[0] = v[0], v -> out[1] = v[0]);
        launcher.getModuleRegistry().invoke(module, method, all);
        // Drains the main looper only once. A promise settled later or on another thread is not
        // waited for, and then null is returned. A rejection is stored, but call returns only
        // out[0].
        shadowOf(Looper.getMainLooper()).idle();
        return out[0];
    }

    /**
     * Reads arguments as key, value pairs, and a later duplicate key overwrites the earlier one.
     * An odd count throws ArrayIndexOutOfBoundsException, and a non-String key throws
     * ClassCastException.
     */
    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    // Raptor set up at start; JS reports a PV, an index and a code log
    @Test
    public void raptorIsSetUpAtStartAndJsReportsReachIt() throws Exception {
        // Start-up must already have set these two env values to 1001 and to the UUID from the
        // registered fetcher, before any report is made.
        assertEquals("1001", com.dianping.codelog.d_2.env().a());
        assertEquals(ServiceLoaderUtil.getUuidFetcher().getUuid(app), com.dianping.codelog.d_2.env().b());

        call("RaptorReporter", "reportPvSafely",
                Arguments.makeNativeMap(map("command", "order/list", "code", 200, "duration", 35, "message", "ok")));
        com.dianping.monitor.impl.a_2.Pv pv = last(com.dianping.monitor.impl.a_2.sent());
        assertEquals("order/list", pv.command);
        // A code of 200 from JS is expected to arrive as 10200, not as the raw value.
        assertEquals(10200, pv.code);
        assertEquals(1001, pv.appId);
        assertEquals(35, pv.responseTime);

        call("RaptorReporter", "reportSelfMadeIndexSafely",
                Arguments.makeNativeMap(map("indexKey", "scan.cost", "indexValue", 12.5, "tags", map("page", "home"))));
        com.dianping.monitor.impl.n.Metric metric = last(com.dianping.monitor.impl.n.sent());
        // The 12.5 passed from JS is expected as a one-element float list, and the "android"
        // platform tag is expected beside the page tag the call supplied.
        assertEquals(Arrays.asList(12.5f), metric.values.get("scan.cost"));
        assertEquals("home", metric.tags.get("page"));
        assertEquals("android", metric.tags.get("platform"));

        call("RaptorReporter", "reportCodeLogSafely", Arguments.makeNativeMap(map("tagKey", "pick", "msg", "done")));
        String log = last(com.dianping.codelog.d_2.logs());
        // The log line is expected to carry the tag, an empty desc, the msg and appId=1001 in this
        // order.
        assertTrue(log, log.contains("pick desc:,msg:done appId=1001"));
    }

    // Native callers report through the registered service (the overload with extras)
    @Test
    public void nativeReporterSendsIndexListsWithTheirTags() {
        RaptorReporterInterface reporter = ServiceLoaderUtil.getService(RaptorReporterInterface.class,
                RaptorReporterInterface.RAPTOR_REPORTER);
        Map<String, Object> tags = new HashMap<>();
        tags.put("scene", "inbound");
        // The list and tags are passed through unchanged: [3.0, 4.0] under "pick.cost" and
        // scene=inbound.
        reporter.reportFloats("pick.cost", Arrays.asList(3f, 4f), tags);
        com.dianping.monitor.impl.n.Metric metric = last(com.dianping.monitor.impl.n.sent());
        assertEquals(Arrays.asList(3f, 4f), metric.values.get("pick.cost"));
        assertEquals("inbound", metric.tags.get("scene"));
    }

    // A slow image load is reported, timed under its request tag
    @Test
    public void slowImageLoadsAreReported() throws InterruptedException {
        com.meituan.grocery.logistics.raptor.PicassoMonitor monitor = new com.meituan.grocery.logistics.raptor.PicassoMonitor(1001);
        Object tag = new Object();
        // Timing is keyed by the tag object. onResult on the same tag 200 ms later must report at
        // least 200 ms, with code 0 and the fixed picture command.
        monitor.onComplete(tag);
        Thread.sleep(200);
        monitor.onResult("bitmap", tag, "https://img.example/a.png", false, false);
        com.dianping.monitor.impl.a_2.Pv pv = last(com.dianping.monitor.impl.a_2.sent());
        assertEquals("mall.example/picture", pv.command);
        assertEquals(0, pv.code);
        assertTrue(pv.responseTime >= 200);
    }

    // Push starts with the vendor channels, connects 6 s later, the token
    // reaches the fetcher, and a "disconnected" status makes the app reconnect
    @Test
    public void pushStartsConnectsAndReconnectsOnDisconnect() {
        java.util.Set<String> vendors = new java.util.HashSet<>();
        // Vendors are collected into a set, so channel order and duplicates do not affect the
        // comparison.
        for (com.dianping.base.push.pushservice.PushChannel c : PushManager.channels()) {
            vendors.add(c.vendor());
        }
        assertEquals(new java.util.HashSet<>(Arrays.asList("Xiaomi", "HONOR", "HUAWEI", "OPPO", "vivo")), vendors);
        // Baseline before the delayed connect. Advancing 6 s of virtual time releases it, and the
        // idle runs anything it posts to the main thread. Exactly one connect must follow.
        int before = PushManager.connectCount();
        io.advanceTimeBy(6, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 1, PushManager.connectCount());
        String token = ServiceLoaderUtil.getService(IPushTokenFetcher.class, "push-token").fetchToken(app);
        // Only the token's length of 40 is checked, not its content.
        assertEquals(40, token.length());
        int connects = PushManager.connectCount();

        // Status 3 must cause exactly one more connect, and status 2 afterwards must cause none.
        app.sendBroadcast(new Intent(PushManager.ACTION_STATUS).putExtra("status", 3));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(connects + 1, PushManager.connectCount());
        app.sendBroadcast(new Intent(PushManager.ACTION_STATUS).putExtra("status", 2));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(connects + 1, PushManager.connectCount());
    }

    // JS opens this app's settings page and hears that it did
    @Test
    public void jsOpensTheAppSettingsPage() {
        // An empty argument map is enough. The answer's result flag must be true, and the started
        // intent targets this package's details page via a package: URI.
        com.facebook.react.bridge.ReadableMap answer = (com.facebook.react.bridge.ReadableMap) call("RETEnvironment",
                "openAppSettingSafely", Arguments.makeNativeMap(map()));
        assertTrue(answer.getBoolean("result"));
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getData().toString());
    }

    // JS asks whether this is a dev build (it is not) and for its base and swim-lane urls (no debug mock
    // is loaded, so they stay as they are)
    @Test
    public void jsGetsTheBuildVariantAndItsUrls() {
        assertFalse(((com.facebook.react.bridge.ReadableMap) call("RETEnvironment", "isDevBuildVariantsSafely",
                Arguments.makeNativeMap(map()))).getBoolean("result"));
        // With no debug mock loaded, both conversions must return the given URL unchanged.
        assertEquals("https://tms.example/api", ((com.facebook.react.bridge.ReadableMap) call("RETEnvironment",
                "convertBaseUrlSafely", Arguments.makeNativeMap(map("prodUrl", "https://tms.example/api")))).getString("baseUrl"));
        assertEquals("https://tms.example/api", ((com.facebook.react.bridge.ReadableMap) call("RETSwimLane",
                "getSwimLaneSafely", Arguments.makeNativeMap(map("hostUrl", "https://tms.example/api")))).getString("url"));
    }

    // JS sets the launcher badge
    @Test
    public void jsSetsTheLauncherBadge() {
        // The badge is read from the last broadcast sent, which must carry the count 7 and this
        // app's package name.
        assertNotNull(call("BadgeNumberModule", "setBadgeNumber", Arguments.makeNativeMap(map("badgeNumberKey", 7))));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent badge = sent.get(sent.size() - 1);
        assertEquals(BadgeHelper.ACTION_BADGE, badge.getAction());
        assertEquals(7, badge.getIntExtra("badge_count", -1));
        assertEquals(app.getPackageName(), badge.getStringExtra("badge_count_package_name"));
    }

    /**
     * Returns the newest record. An empty list throws IndexOutOfBoundsException, so this also
     * asserts that something was sent.
     */
    private static <T> T last(List<T> list) {
        return list.get(list.size() - 1);
    }
}
