/*
 * Runs the common-parameter flow of MRNRequestCommonParamManager the way the request module would.
 * A bundle script runs in a JSExecutor, calls MSI through ctx.MSIBatchInvoke, and returns values
 * through ctx.MRNParamHandleComplete into the request JSON, releasing a CountDownLatch. The tests
 * also read the cp maps from a bundle's mrn.config.js on disk, and check that
 * MRNNativeApiReportMonitor logs native API use according to Horn sample rates. Monitor output is
 * polled with waitForLog, and startApp prepares the app and the MSI portal before each test.
 */
package com.meituan.android.mrn.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dianping.jscore.JSExecutor;
import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.kitefly.Log;
import com.meituan.android.common.monitor.MonitorReporter;
import com.meituan.android.mrn.engine.MRNBundle;
import com.meituan.android.mrn.monitor.MRNNativeApiReportMonitor;
import com.meituan.android.mrn.prefetch.interceptors.PrefetchRequestInterceptor;
import com.meituan.grocery.logistics.initializer.XmsInitializer;
import com.meituan.msi.MsiApiPortal;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * MRN request common parameters computed by a bundle's script in the JS engine with MSI values, the cp maps
 * of its mrn.config.js, and the sampled report of the native APIs a bundle uses, called as the MRN request
 * module would.
 */
@RunWith(RobolectricTestRunner.class)
public class MrnCommonParamJobsTest {
    private Application app;

    @Before
    public void startApp() {
        app = RuntimeEnvironment.getApplication();
        XmsInitializer.init(app);
        // Called only for its side effect of creating the portal instance before any script calls
        // MSI.
        MsiApiPortal.getInstance(app);
    }

    @Test
    public void bundleScriptComputesTheRequestsCommonParamsWithMsiValues() throws Exception {
        MRNRequestCommonParamManager manager = new MRNRequestCommonParamManager();
        JSExecutor executor = manager.createCommonParamExecutor("rn_gms_task");
        MRNBundle bundle = new MRNBundle("rn_gms_task");
        JSONObject request = new JSONObject().put("url", "/api/task").put("rn_bundle_name", "rn_gms_task");
        // Batches one MSI call under the alias proc, then completes with three values: the process
        // name, MRNPlatform.OS and the request url, which are asserted at indexes 0 to 2.
        String init = "function (ctx) { ctx.MSIBatchInvoke([{name: 'getCurrentProcessInfo', aliasName: 'proc'}], function (res) {"
                + " ctx.MRNParamHandleComplete([res.proc.processName, MRNPlatform.OS, ctx.MRNRequest.url]); }); }";
        CountDownLatch latch = new CountDownLatch(1);
        // COMMON_PARAM_SCRIPT is a format with two slots, filled with the request JSON and the
        // init function. The latch given here is what the test waits on for the script to finish.
        manager.initCommonParam(executor, bundle, String.format(MRNRequestCommonParamManager.COMMON_PARAM_SCRIPT,
                request.toString(), init), latch, request);
        assertTrue(latch.await(5, TimeUnit.SECONDS));
        // The result is written back onto the same request object, as a JSON array string under
        // KEY_COMMON_PARAM_RESULT.
        JSONArray result = new JSONArray(request.getString(MRNRequestCommonParamManager.KEY_COMMON_PARAM_RESULT));
        assertEquals(app.getPackageName(), result.getString(0));
        assertEquals("android", result.getString(1));
        assertEquals("/api/task", result.getString(2));

        // a script error is reported and lets the waiting request go on
        CountDownLatch failed = new CountDownLatch(1);
        manager.initCommonParam(executor, bundle, String.format(MRNRequestCommonParamManager.COMMON_PARAM_SCRIPT,
                request.toString(), "function (ctx) { ctx.MRNJSExceptionReport('no token'); }"), failed, request);
        // The failing script makes no MSI round trip, so a one-second wait is allowed.
        assertTrue(failed.await(1, TimeUnit.SECONDS));
        // The reported message is the toString of an Exception, which is why it carries the
        // class-name prefix.
        assertEquals("java.lang.Exception: no token", waitForLog("MRNCommonParamJSError").optional.get("errorMsg"));
    }

    @Test
    public void cpMapsComeFromTheBundleConfigUnlessTheRequestCarriesThem() throws Exception {
        File dir = new File(app.getFilesDir(), "mrn_bundles/rn_gms_task");
        assertTrue(dir.mkdirs());
        // requestCpMap uses an expression, 'T' + (1 + 1). The expected value T2 shows that the
        // config is evaluated as a script, not parsed as JSON.
        Files.write(new File(dir, "mrn.config.js").toPath(), ("module.exports = {bundleCpMap: {city: 'sh'},"
                + " requestCpMap: {token: 'T' + (1 + 1)}, initCommonParam: function (ctx) {}};").getBytes(StandardCharsets.UTF_8));
        MRNRequestCommonParamManager manager = new MRNRequestCommonParamManager();
        JSONObject request = new JSONObject().put("bundleName", "rn_gms_task");
        // The fourth argument picks the map: 0 gives bundleCpMap and 1 gives requestCpMap, as the
        // assertions that follow show.
        Map<String, String> bundleMap = manager.getCpMap(request, new JSONObject(), MRNRequestCommonParamManager.RequestType.REQUEST, 0, null);
        assertEquals(Collections.singletonMap("city", "sh"), bundleMap);
        assertEquals(Collections.singletonMap("token", "T2"),
                manager.getCpMap(request, new JSONObject(), MRNRequestCommonParamManager.RequestType.REQUEST, 1, null));
        // Once the request carries its own map under KEY_REQUEST_CP_MAP, that map wins over the
        // bundle config.
        request.put(MRNRequestCommonParamManager.KEY_REQUEST_CP_MAP, "{\"token\":\"mine\"}");
        assertEquals(Collections.singletonMap("token", "mine"),
                manager.getCpMap(request, new JSONObject(), MRNRequestCommonParamManager.RequestType.REQUEST, 1, null));
    }

    @Test
    public void nativeApisABundleUsesAreReportedAsSampled() throws Exception {
        // A sample rate of 1 for MRN_INTERCEPTOR means every report of that type is logged.
        Horn.updateLocalConfig("mrn_config_android", "{\"nativeApiReportSampleRate\":{\"MRN_INTERCEPTOR\":1}}");
        JSONObject options = new JSONObject().put("rn_bundle_name", "rn_gms_task").put("baseURL", "https://api.example/")
                .put("url", "task").put("mrnChannel", "mrn");
        MRNNativeApiReportMonitor.reportMrnInterceptors(
                java.util.Arrays.<MRNNetworkInterceptor>asList(new PrefetchRequestInterceptor()), options);
        Log log = waitForLog("MRNBridgeReportForBundle");
        assertEquals("MRN_INTERCEPTOR", log.optional.get("api_type"));
        // The expected biz, gms, is the middle part of the bundle name rn_gms_task.
        assertEquals("gms", log.optional.get("biz"));
        assertEquals(Collections.singletonList(PrefetchRequestInterceptor.class.getName()), log.optional.get("mrn_interceptors"));
        // call_infos carries the full url: the baseURL followed by the relative url "task".
        assertEquals("https://api.example/task", ((Map<?, ?>) log.optional.get("call_infos")).get("url"));

        // nativeApiReportEnabled set to false turns reporting off even though MRN_WARM_UP has a
        // sample rate of 1.
        Horn.updateLocalConfig("mrn_config_android", "{\"nativeApiReportEnabled\":false,\"nativeApiReportSampleRate\":{\"MRN_WARM_UP\":1}}");
        MRNNativeApiReportMonitor.reportWarmUpTags(MRNNativeApiReportMonitor.MRNNativeApiReportType.MRN_WARM_UP,
                Collections.singletonList("rn_gms_task"), null);
        // Gives any asynchronous report time to land before counting. The count stays at 1, the
        // interceptor log from above, so the warm-up report was not logged.
        Thread.sleep(200);
        assertEquals(1, MonitorReporter.logs("MRNBridgeReportForBundle").size());
    }

    /**
     * Polls up to 50 times at 50 ms intervals, about 2.5 s, and returns the newest log for the
     * tag. If none appears, it fails with an AssertionError.
     */
    private static Log waitForLog(String tag) throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            List<Log> logs = MonitorReporter.logs(tag);
            if (!logs.isEmpty()) {
                return logs.get(logs.size() - 1);
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no " + tag + " log");
    }
}
