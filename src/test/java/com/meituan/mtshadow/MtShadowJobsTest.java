/*
 * Checks what the risk-environment reporting sends and where it goes. Evidence and config requests
 * reach LocalServer, whose store keeps each kind of report under mtshadow/<kind>. What reaches the
 * native side is read back from NBridge.calls() as pairs of an id and an argument array. Reporting
 * runs off the test thread, so the tests poll with bounded sleeps. A separate test drives
 * RetryInterceptor through OkHttp against an address with no listener.
 */
package com.meituan.mtshadow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dianping.monitor.impl.a_2;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.meituan.mtshadow.monitor.FakeApiReporter;
import com.meituan.mtshadow.report.EnvReporter;
import com.meituan.mtshadow.report.RetryInterceptor;
import com.meituan.mtshadow.util.ShadowLoadChecker;
import com.meituan.mtshadow.util.TouchListenerWrapper;

import java.io.IOException;

import localserver.LocalServer;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Risk-environment reports, sent to the report server stand-in on the local server. */
@RunWith(RobolectricTestRunner.class)
public class MtShadowJobsTest {

    /**
     * Polls the server store up to 200 × 25 ms (about 5 s) for the reports of one kind, returned
     * as a JsonArray, and fails with an AssertionError naming the kind if none arrive.
     */
    private static JsonArray awaitReports(String kind) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            Object reports = LocalServer.get().store().get("mtshadow/" + kind);
            if (reports != null) {
                return (JsonArray) reports;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("no " + kind + " report");
    }

    @Test
    public void evidenceIsWrappedAndPostedAndTheReplyIsCounted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The server is started before the monitor is initialised, so the first report already has
        // somewhere to go.
        LocalServer.get();
        FakeApiReporter.initMonitor(app, 339);

        EnvReporter.sendEvidence("evidence-1");
        // The evidence string is wrapped in a payload that adds version, os and version2 fields
        // around it as data.
        JsonObject payload = awaitReports("forensics").get(0).getAsJsonObject();
        assertEquals("1.1.8", payload.get("version").getAsString());
        assertEquals(1, payload.get("os").getAsInt());
        assertEquals("1", payload.get("version2").getAsString());
        assertEquals("evidence-1", payload.get("data").getAsString());
        // The forwarded-host header records the host the forensics request was addressed to.
        assertEquals("reports.example",
                LocalServer.get().lastRequest("/api/v1/foreign/report/forensics").header(LocalServer.FORWARDED_HOST));

        // The config reply goes to the native side.
        EnvReporter.requestConfig();
        // After the config report arrives, the reply is looked for among the bridge calls with id
        // 6 whose first argument's text contains "count":1.
        awaitReports("config");
        boolean toNative = false;
        for (int i = 0; i < 200 && !toNative; i++) {
            Thread.sleep(25);
            for (Object[] call : NBridge.calls()) {
                toNative |= (int) call[0] == 6 && ((Object[]) call[1])[0].toString().contains("\"count\":1");
            }
        }
        assertTrue(toNative);
        java.util.Set<String> pvs = new java.util.HashSet<>();
        // Collects command and code pairs from a_2.sent() until two distinct pairs appear or about
        // 5 s pass; the set drops pairs seen again on later scans.
        for (int i = 0; i < 200 && pvs.size() < 2; i++) {
            Thread.sleep(25);
            for (a_2.Pv pv : a_2.sent()) {
                pvs.add(pv.command + " " + pv.code);
            }
        }
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList("mts_quzheng_request 200", "mts_config_request 200")), pvs);
    }

    @Test
    public void touchesGoToTheNativeSideAndTheLoadCheckReportsAMissingPayload() {
        View view = new View(RuntimeEnvironment.getApplication());
        // The wrapper carries 7 and "pay", which come back as arguments 1 and 2 of the touch
        // bridge call.
        TouchListenerWrapper wrapper = new TouchListenerWrapper(7, "pay");
        MotionEvent down = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0);
        wrapper.onTouch(view, down);
        wrapper.onTouch(view, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        // The load check is posted to the main looper, so the looper is idled before the bridge
        // calls are counted.
        ShadowLoadChecker.checkOnMainThread();
        shadowOf(Looper.getMainLooper()).idle();

        int touches = 0;
        int loadFailures = 0;
        for (Object[] call : NBridge.calls()) {
            Object[] args = (Object[]) call[1];
            if ((int) call[0] == 16) {
                touches++;
                assertEquals("7", args[1]);
                assertEquals("pay", args[2]);
            }
            loadFailures += (int) call[0] == 11 ? 1 : 0;
        }
        // The down and up pair is expected to produce one call with id 16, and the check is
        // expected to produce one call with id 11.
        assertEquals(1, touches);
        assertEquals(1, loadFailures);
    }

    @Test(expected = IOException.class)
    public void aReportWhoseEveryAttemptFailsEndsInAnIOException() throws Exception {
        // The connection to port 1 on localhost fails on every attempt, so execute is expected to
        // end in an IOException.
        new OkHttpClient.Builder().addInterceptor(new RetryInterceptor(1, 0)).build()
                .newCall(new Request.Builder().url("http://127.0.0.1:1/").build()).execute();
    }
}
