/*
 * Exercises Logan logging and crash reporting after the app start with an injected, logged-in
 * account. start runs init, injects the test account and calls serverLogin on it, records every
 * Logan upload path, and waits up to five seconds for the uuid fetcher to return a non-empty uuid.
 * Each test writes log lines through AppLogger. It then checks that an upload requested from JS,
 * or a crash handed to the default uncaught-exception handler, passes on a log file that holds
 * those lines. Crash reports are read back as JSON files from files/crash_reports.
 */
package com.meituan.grocery.logistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.SystemClock;

import com.dianping.networklog.Logan;
import com.facebook.react.bridge.PromiseImpl;
import com.meituan.android.mrn.engine.MRNLauncher;
import com.meituan.grocery.logistics.base.log.AppLogger;
import com.meituan.grocery.logistics.base.utils.ServiceLoaderUtil;
import com.meituan.grocery.logistics.initializer.XmsInitializer;
import com.meituan.grocery.logistics.monitor.metrix.strategy.CrashReportStrategy;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** Logan logs, their upload, and crash reports with the crash day's log. */
@RunWith(RobolectricTestRunner.class)
public class MonitorJobsTest {
    /**
     * Upload paths in call order; JUnit makes a new instance per test method, so each test starts
     * with an empty list.
     */
    private final List<String> uploaded = new ArrayList<>();

    private Application start() {
        Application app = RuntimeEnvironment.getApplication();
        XmsInitializer.init(app);
        AccountJobsTest.TestAccount account = new AccountJobsTest.TestAccount("sso");
        ServiceLoaderUtil.injectDefaultAccount(account);
        account.serverLogin("tk");
        // The listener is set before any test logs or crashes, so every upload those trigger is
        // recorded.
        Logan.setUploadListener((path, date) -> uploaded.add(path));
        // the uuid is fetched off the main thread on first use
        long until = SystemClock.uptimeMillis() + 5000;
        // Busy-waits with Thread.yield, capped at 5000 ms of uptime; if the uuid is still empty at
        // the cap, start returns anyway.
        while (ServiceLoaderUtil.getUuidFetcher().getUuid(app).isEmpty() && SystemClock.uptimeMillis() < until) {
            Thread.yield();
        }
        return app;
    }

    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void aLoganUploadHandsOnTodaysLogWithTheAppsLines() throws Exception {
        start();
        AppLogger.info("Pick", "order 17 picked");

        // JS asks for the upload through the Monitor module
        Object[] out = new Object[1];
        // Called through the MRN module registry as JS would call it; resolve stores its value in
        // out[0], and no reject callback is given.
        MRNLauncher.getLauncher().getModuleRegistry().invoke("Monitor", "uploadLoganSafely",
                new HashMap<String, Object>(), new PromiseImpl(v -> out[0] = v[0], null));

        assertNotNull(out[0]);
        assertEquals(1, uploaded.size());
        // The line is written as "tag:message", so AppLogger.info("Pick", "order 17 picked")
        // appears as "Pick:order 17 picked".
        assertTrue(read(new File(uploaded.get(0))).contains("Pick:order 17 picked"));
    }

    @Test
    public void aCrashIsReportedWithTheUserAndUploadsTheCrashDaysLog() throws Exception {
        Application app = start();
        AppLogger.warn("Scan", "scanner busy");

        // The handler is called directly on the test thread rather than by throwing, so the test
        // keeps running after the crash is handled.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
                new IllegalStateException("scanner jammed"));

        File[] reports = new File(app.getFilesDir(), "crash_reports").listFiles();
        assertEquals(1, reports.length);
        JSONObject report = new JSONObject(read(reports[0]));
        assertTrue(report.getString("crash").contains("scanner jammed"));
        assertEquals("4242", report.getString("userId"));
        // "option" is a JSON object stored as a string inside the report, so it is parsed a second
        // time.
        JSONObject option = new JSONObject(report.getString("option"));
        assertEquals("4242", option.getString("userId"));
        // The device id is the 15-character MD5 of the device facts
        assertTrue(option.getString("deviceId").matches("[0-9A-F]{15}"));
        assertEquals(1, uploaded.size());
        assertTrue(read(new File(uploaded.get(0))).contains("Scan:scanner busy"));
    }

    @Test
    public void crashesOfOneKindAreReportedFiveTimesADay() throws Exception {
        Application app = start();
        // Seven IllegalStateExceptions, each with a different message, yield only five report
        // files, so the daily cap counts crashes of one exception kind, not by message.
        for (int i = 0; i < 7; i++) {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
                    new IllegalStateException("crash " + i));
        }
        assertEquals(5, new File(app.getFilesDir(), "crash_reports").listFiles().length);
    }

    @Test
    public void theCleanupDeletesOnlyTheFilesNamedLikeThePattern() throws Exception {
        Application app = start();
        File dir = new File(app.getFilesDir(), "native");
        File sub = new File(dir, "sub");
        sub.mkdirs();
        // tombstone_01 lies in a subdirectory, so the delete must walk below the given directory;
        // orders.db, whose name lacks "tombstone", must stay.
        File tombstone = new File(sub, "tombstone_01");
        File keep = new File(dir, "orders.db");
        assertTrue(tombstone.createNewFile() && keep.createNewFile());

        new CrashReportStrategy(app).deleteMatchingFiles(dir, "tombstone");

        assertFalse(tombstone.exists());
        assertTrue(keep.exists());
    }
}
