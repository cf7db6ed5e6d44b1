/*
 * Starts the app through the welcome screen and its policy dialog, then drives the traffic traces
 * with local Horn configs and echo requests to the local server. A registered snapshot listener
 * records the byte total of each sample after the manager has checked it, which tells the test
 * when the marks and reports are settled. A small request with a collect threshold of 0 must set
 * "Collect" without any P1 report. A large request past a P1 threshold set 50,000 bytes above the
 * current total must then produce a P1 log whose trace holds the echo traffic. It must also set
 * the P1 mark and leave P0 unset.
 */
package com.meituan.metrics.traffic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.common.babel.a_2;
import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.kitefly.Log;
import com.meituan.android.grocery.gms.splash.WelcomeActivity;
import com.meituan.grocery.logistics.base.utils.ServiceLoaderUtil;
import com.meituan.grocery.logistics.netservice.BaseResponse;
import com.meituan.grocery.logistics.netservice.RetrofitInterface;
import com.meituan.metrics.MetricsManager;
import com.meituan.metrics.traffic.reflection.TrafficReflection;
import com.meituan.metrics.util.TimeUtil;
import com.sankuai.meituan.retrofit2.http.Body;
import com.sankuai.meituan.retrofit2.http.POST;

import localserver.LocalServer;
import rx.Observable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** The traffic alarm traces, started with the app's metrics, collect and report the app's own requests. */
@RunWith(RobolectricTestRunner.class)
public class TrafficTraceJobsTest {
    /**
     * Retrofit interface for the echo path; the JsonObject is posted as the body.
     */
    interface EchoService {
        @POST("/localserver/echo/trace")
        Observable<BaseResponse<JsonObject>> echo(@Body JsonObject body);
    }

    /**
     * Polls for up to 30 s, idling the main looper each round; it never fails by itself, so
     * callers assert after it.
     */
    private static void await(BooleanSupplier done) {
        for (long end = System.currentTimeMillis() + 30_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
    }

    /**
     * new char[size] is all '\0', and replace turns it into size 'x' characters; size 10 gives
     * "xxxxxxxxxx".
     */
    private static void request(EchoService echo, int size) {
        JsonObject body = new JsonObject();
        body.addProperty("pad", new String(new char[size]).replace('\0', 'x'));
        AtomicReference<Object> answer = new AtomicReference<>();
        echo.echo(body).subscribe(answer::set, answer::set);
        await(() -> answer.get() != null);
        assertTrue(String.valueOf(answer.get()), answer.get() instanceof BaseResponse);
    }

    @Test
    public void requestsPastTheThresholdsAreCollectedAndReportedAtP1() throws Exception {
        // Set before the welcome screen starts the app.
        System.setProperty(LocalServer.SETTING, "localhost");
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        android.support.v4.app.Fragment policy = welcome.getSupportFragmentManager().findFragmentByTag("policyDialog");
        // Agrees to the policy, and the idle lets the agreement be handled before requests are
        // made.
        policy.getView().findViewById(com.meituan.android.grocery.gms.R.id.passport_policy_agree).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        EchoService echo = ServiceLoaderUtil.getService(RetrofitInterface.class, "logistics-retrofit")
                .getRetrofit().create(EchoService.class);

        // Collect from the first byte on; the P1 alarm is set 50 kB above what the app has sent and received so far.
        Horn.updateLocalConfig("metricx_config", "{\"traffic_collect_threshold\":0}");
        // Told each traffic sample after the manager (registered at the app's start) has checked it: the manager marks
        // "Collect" before it turns the traces on, and reports P1 before it marks it, all on the metrics thread.
        List<Long> checked = new CopyOnWriteArrayList<>();
        // The cast gives the lambda its target type, since register also accepts traces, as the
        // other test's register(trace) call shows.
        TrafficTraceRegistry.getInstance().register((TrafficSampler.SnapshotListener) s -> checked.add(s.rxBytes + s.txBytes));
        request(echo, 10);
        String date = TimeUtil.currentDate();
        // The marks live in CIP storage named with today's date.
        CIPStorageCenter marks = CIPStorageCenter.instance(MetricsManager.getInstance().getContext(),
                "metrics_trace_config_" + date, 1);
        // Once one sample has been checked, "Collect" must be set and no P1 sent yet.
        await(() -> !checked.isEmpty());
        assertTrue(marks.getBoolean("Collect", false));
        assertEquals(0, a_2.count("mobile.traffic.trace.P1"));

        // If the app had sent and received 200,000 bytes so far, the threshold would be 250,000.
        long threshold = TrafficReflection.sentBytes() + TrafficReflection.receivedBytes() + 50_000;
        Horn.updateLocalConfig("metricx_config", "{\"traffic_collect_threshold\":0,\"traffic_p1_alarm_threshold\":" + threshold + "}");
        // A 60,000-character pad pushes the total past the 50,000-byte margin.
        request(echo, 60_000);
        // Per the note above, P1 is reported before the manager is done with the sample, so it
        // exists once a sample over the threshold shows up.
        await(() -> checked.stream().anyMatch(total -> total > threshold));
        List<Log> logs = a_2.logs();
        Log p1 = null;
        // Keeps the last P1 log if more than one was sent.
        for (Log log : logs) {
            if ("mobile.traffic.trace.P1".equals(log.tag)) {
                p1 = log;
            }
        }
        assertTrue(p1 != null);
        assertEquals("P1", p1.optional.get("traceType"));
        assertEquals(p1.value, p1.optional.get("total"));
        JSONObject trace = new JSONObject((String) p1.optional.get("trace"));
        // the detail traces hold what was sent while collecting; the summary counts from the start
        JSONObject uris = trace.getJSONObject("URIDetail");
        // Adds up the bytes of every URI ending in the echo path.
        long echoed = 0;
        for (java.util.Iterator<String> it = uris.keys(); it.hasNext(); ) {
            String uri = it.next();
            echoed += uri.endsWith("/localserver/echo/trace") ? uris.getLong(uri) : 0;
        }
        // More than 120,000 bytes, which is twice the 60,000-character pad.
        assertTrue(uris.toString(), echoed > 120_000);
        assertTrue(trace.getJSONObject("summary").getLong("total") > echoed);
        // No shark traffic is counted.
        assertEquals(0, trace.getJSONObject("sharkSummary").getLong("count"));
        // P1 is marked for the day, and P0 stays unmarked.
        assertTrue(marks.getBoolean("P1", false));
        assertTrue(!marks.getBoolean("P0", false));
    }
}
