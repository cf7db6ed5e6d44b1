/*
 * Three checks on reporting. NetReportCache, enabled by a local Horn config, holds request
 * records. A submitted business interval colours the records inside it, and the following steps
 * lead to coloured request logs and one interval log. MTWebviewSummaryTrafficTrace turns a web
 * view resource list into traffic and sums it. A SafeRunnable whose body throws is expected to
 * leave a code-log line with the message.
 */
package com.meituan.metrics.traffic.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.kitefly.Log;
import com.meituan.android.common.monitor.MonitorReporter;
import com.meituan.metrics.AbsNetReportProvider.ReportRecord;
import com.meituan.metrics.traffic.TrafficConfig;
import com.meituan.metrics.traffic.TrafficRecord;
import com.meituan.metrics.traffic.TrafficRecorder;
import com.meituan.metrics.traffic.TrafficTraceRegistry;
import com.meituan.metrics.traffic.trace.MTWebviewSummaryTrafficTrace;
import com.meituan.metrics.util.safe.SafeRunnable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Web-view traffic summed; coloured network reports; a SafeRunnable reports what it caught. */
@RunWith(RobolectricTestRunner.class)
public class TrafficReportJobsTest {

    /**
     * Tags carry start, end and an optional colour tag, and the details carry duration = end −
     * start.
     */
    private static ReportRecord record(long start, long end, String colorTag) throws Exception {
        Map<String, Object> tags = new HashMap<>();
        tags.put("request_start_time", start);
        tags.put("request_end_time", end);
        if (colorTag != null) {
            tags.put("color_tag", colorTag);
        }
        return new ReportRecord(tags, new JSONObject().put("duration", end - start));
    }

    /** A request inside a business interval is reported coloured when it leaves the cache, and so is the interval. */
    @Test
    public void requestsInAColourIntervalAreReportedColoured() throws Exception {
        Horn.updateLocalConfig("netlib_color_report_cache_config", "{\"enable\":true,\"colorSampleRate\":1}");
        NetReportCache cache = NetReportCache.getInstance();
        assertTrue(NetReportCache.isEnabled());
        long now = System.currentTimeMillis();
        // Runs from now−300 to now−200, inside the interval submitted below.
        cache.addRecord(record(now - 300, now - 200, null), now);
        // Runs from now−250 to now−150, also inside, with its own colour tag.
        cache.addRecord(record(now - 250, now - 150, "other_tag"), now);
        // Runs from now−900 to now−800, before the interval, so it is not coloured.
        cache.addRecord(record(now - 900, now - 800, null), now);
        // The interval spans now−400 to now−100, 300 ms.
        cache.submitInterval("checkout", now - 400, now - 100, Collections.singletonMap("page", "pay"));
        // Polls under the cache's lock for up to about 5 s until the interval list has an entry.
        for (int i = 0; i < 500; i++) {
            synchronized (cache) {
                if (!cache.intervals.isEmpty()) {
                    break;
                }
            }
            Thread.sleep(10);
        }
        // A later record, added at now+2000, comes before all the log assertions, which depend on
        // it.
        cache.addRecord(record(now + 1800, now + 1900, null), now + 2000);

        List<Log> colored = MonitorReporter.logs("net_group_colored");
        assertEquals(2, colored.size());
        Log inside = colored.get(0);
        assertEquals("checkout", inside.optional.get("color_interval"));
        assertEquals("pay", inside.optional.get("page"));
        assertEquals("p14", inside.reportChannel);
        JSONObject details = new JSONObject(inside.details);
        // 300 = (now−100) − (now−400), the interval's length.
        assertEquals(300, details.getLong("business_elapsed_time"));
        // 100 = (now−200) − (now−300), the first record's duration.
        assertEquals(100, details.getLong("colored_duration"));
        // The second coloured log keeps its own tag.
        assertEquals("other_tag", colored.get(1).optional.get("color_tag"));

        List<Log> intervals = MonitorReporter.logs("net.color.interval");
        assertEquals(1, intervals.size());
        assertEquals(Long.valueOf(300), intervals.get(0).value);
        // Two records fall inside the interval; the now−900 one does not.
        assertEquals(2, intervals.get(0).optional.get("requestCount"));
    }

    /** The web view's resource list becomes traffic records, which the registered summary trace adds up. */
    @Test
    public void webViewResourcesAreCountedAsTraffic() throws Exception {
        MTWebviewSummaryTrafficTrace trace = new MTWebviewSummaryTrafficTrace();
        TrafficTraceRegistry.getInstance().register(trace);
        trace.onMTWebviewReceiveValue("[{\"resources\":[{\"url\":\"https://gms.example/app.js\",\"size\":2048,"
                + "\"referer\":\"https://gms.example/\"},{\"url\":\"data:image/png\",\"size\":5}]},"
                + "{\"resources\":[{\"url\":\"http://gms.example/app.css\",\"size\":100}]}]");
        // An ordinary 1000-byte request to the API.
        TrafficRecorder.getInstance().record(null, new TrafficRecord("https://gms.example/api"), 1000);
        JSONObject sum = (JSONObject) trace.buildTraceJson("20261217", new TrafficConfig());
        // count 2 and rxBytes 2148 = 2048 + 100, so the data: entry and the 1000-byte API record
        // are left out of the sum.
        assertEquals(2, sum.getLong("count"));
        assertEquals(2148, sum.getLong("rxBytes"));
        assertEquals("mtwebviewSummary", trace.getName());
    }

    @Test
    public void aSafeRunnableReportsWhatItCaught() {
        // run() is expected to catch what safeRun throws, since the test goes on past it.
        new SafeRunnable() {
            @Override
            public void safeRun() {
                throw new IllegalStateException("tick failed");
            }
        }.run();
        // The newest code-log line should name safeRun at level 1 and hold the exception message.
        List<String> logs = com.dianping.codelog.d_2.logs();
        String last = logs.get(logs.size() - 1);
        assertTrue(last, last.contains("[safeRun] level=1") && last.contains("tick failed"));
    }
}
