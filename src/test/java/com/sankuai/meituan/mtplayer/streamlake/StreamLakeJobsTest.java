/*
 * Tests two StreamLake pieces under Robolectric: preloading a URL served by a local HTTP server
 * into the SDK cache, and the VOD engine's log forwarding and license reporting. The preload test
 * runs one full preload, waits on a latch for its result, then asks for the same URL again to
 * check the cached answer. The engine test calls ksInit and then init, sets the host log level,
 * and pushes log lines through the SDK listener that init installed.
 */
package com.sankuai.meituan.mtplayer.streamlake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.kwai.video.ksmediaplayerkit.KSMediaPlayerConfig;
import com.sankuai.meituan.mtlive.core.log.LogConfig;
import com.sankuai.meituan.mtlive.core.log.LogReporter;
import com.sankuai.meituan.mtplayer.streamlake.engine.StreamLakeVodEngine;
import com.sankuai.meituan.player.report.api.Reporter;
import com.sankuai.meituan.player.vodlibrary.preload.ExtendedPreloadCallback;
import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StreamLakeJobsTest {

    /** A URL is preloaded into the SDK cache; a second request for what is cached answers at once. */
    @Test
    public void preloadFillsTheCache() throws Exception {
        // 50000 zero bytes; every size check below expects this exact length, so the body and the
        // expected counts change together.
        final byte[] video = new byte[50000];
        // The handler answers every request for /v.mp4 with status 200 and the whole body in one
        // reply.
        LocalServer server = LocalServer.get().handle("/v.mp4", request -> new LocalServer.Reply(200, "video/mp4", video));
        Application app = RuntimeEnvironment.getApplication();
        String url = server.baseUrl() + "v.mp4";
        StreamLakePreload preload = new StreamLakePreload(app, app.getCacheDir().getPath());
        final List<String> preloaded = new CopyOnWriteArrayList<>();
        // A one-element array lets the anonymous callback hand the result map back; the latch is
        // released only in onPreloadResult, so reading result[0] after await sees the stored map.
        final Map<?, ?>[] result = new Map<?, ?>[1];
        final CountDownLatch done = new CountDownLatch(1);
        // The callbacks may run off the test thread, which is why the URL list is copy-on-write
        // and the result is handed over through the latch.
        preload.startPreload(url, 1000, 60000, new ExtendedPreloadCallback() {
            public void onPreloaded(String preloadedUrl) { preloaded.add(preloadedUrl); }
            public void onPreloadResult(Map<String, Object> preloadResult) { result[0] = preloadResult; done.countDown(); }
        });
        // Fails instead of hanging if no result arrives within 60 s.
        assertTrue(done.await(60, TimeUnit.SECONDS));
        // downloadBytes is boxed as a Long in the result map, so the expected value must be
        // 50000L; an Integer 50000 would not be equal.
        assertEquals(50000L, result[0].get("downloadBytes"));
        assertEquals(50000L, preload.getCachedSize(url));
        assertTrue(preload.isFullyCached(url));
        assertEquals(1, preloaded.size());

        // The cache hit answers at once, on the caller's thread, and starts no prefetch.
        final Thread caller = Thread.currentThread();
        final List<String> atOnce = new CopyOnWriteArrayList<>();
        // The lambda records the URL only when it runs on the test thread, so a size of 1 shows
        // the callback ran inside startPreload itself; a callback from a worker thread would leave
        // the list empty.
        preload.startPreload(url, 1000, 60000, u -> { if (Thread.currentThread() == caller) atOnce.add(u); });
        assertEquals(1, atOnce.size());
    }

    /** Engine init forwards SDK logs at or above the host's level; the license time is reported once. */
    @Test
    public void engineForwardsLogsAndReportsLicenseOnce() {
        Application app = RuntimeEnvironment.getApplication();
        StreamLakeVodEngine.ksInit(app);
        new StreamLakeVodEngine().init(app, null);
        // With the level at WARN, the w line below must be forwarded and the i line dropped.
        LogConfig.getInstance().set(true, android.util.Log.WARN);
        assertNotNull(KSMediaPlayerConfig.getLogListener());
        KSMediaPlayerConfig.getLogListener().w("decoder", "slow", null);
        KSMediaPlayerConfig.getLogListener().i("decoder", "fine", null);
        // Only the warning is present, in the "[level/tag: message]" form LogReporter records.
        assertEquals("[w/decoder: slow]", LogReporter.lines().toString());

        // Called twice; a report count of one shows the second call adds nothing.
        StreamLakeVodEngine.reportLicense(null);
        StreamLakeVodEngine.reportLicense(null);
        assertEquals(1, Reporter.reports().size());
        assertEquals("MTVOD_KS_REGISTER_LISENCE", Reporter.reports().get(0)[1]);
        // The third element of the report is its value map; init_duration must not be negative.
        assertFalse(((Long) ((Map<?, ?>) Reporter.reports().get(0)[2]).get("init_duration")) < 0);
    }
}
