/*
 * Sends four kinds of reports to ReportEndpoint: caller-given evidence, business arguments, a
 * config request and a periodic loop report, the last three built by NBridge.main1. Each payload
 * is wrapped in an EnvPayload, written as JSON and posted through a fresh ReportClient whose
 * callback records code and latency with FakeApiReporter and, except for evidence, hands a 200
 * body back to NBridge. Business and config requests first hop onto the loopHandler thread, which
 * only queues the upload on executor; evidence goes straight to executor and the loop runs on
 * scheduler.
 */
package com.meituan.mtshadow.report;

import android.os.Handler;
import android.os.HandlerThread;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.meituan.mtshadow.NBridge;
import com.meituan.mtshadow.monitor.FakeApiReporter;
import com.meituan.mtshadow.util.DebugLog;
import com.meituan.mtshadow.util.LoganLog;
import com.sankuai.android.jarvis.Jarvis;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;
import okhttp3.ResponseBody;

public final class EnvReporter {
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * Core size is the CPU count minus one, clamped to 2..4: with 8 CPUs min(7, 4) = 4, and with 2
     * CPUs min(1, 4) = 1 is raised to 2.
     */
    private static final int POOL_CORE = Math.max(2, Math.min(CPU_COUNT - 1, 4));
    /**
     * With 8 CPUs this is 17.
     */
    private static final int POOL_MAX = CPU_COUNT * 2 + 1;
    /**
     * Shared by every upload and also handed to the OkHttp dispatcher in ReportClient; it stays
     * null if the static block fails before assigning it.
     */
    private static ThreadPoolExecutor executor;

    private static ScheduledExecutorService scheduler;
    /**
     * Serial thread that takes business and config requests in the order they were posted.
     */
    private static HandlerThread loopThread;
    private static Handler loopHandler;

    static {
        // A failure at any step leaves that field and all later ones null; the entry points then
        // throw inside their own try blocks, where the error is logged or, in postBusiness and
        // requestConfig, dropped.
        try {
            executor = Jarvis.newThreadPoolExecutor("mts-tasks", POOL_CORE, POOL_MAX, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
            scheduler = Jarvis.newScheduledThreadPool("mts-sche-tasks", 4);
            loopThread = new HandlerThread("busiEnvDis");
            // The thread must be running before getLooper, which waits until its looper exists.
            loopThread.start();
            loopHandler = new Handler(loopThread.getLooper());
        } catch (Throwable e) {
            LoganLog.logException(e);
        }
    }

    public static ThreadPoolExecutor getExecutor() {
        return executor;
    }

    /**
     * The JSON is built on the caller's thread and only the upload runs on executor. A null string
     * fails at isEmpty and is logged; an empty one returns after the warning log, so nothing is
     * sent.
     */
    public static void sendEvidence(String evidence) {
        try {
            LoganLog.logLoganWarn("envEvidenceRequest");
            if (evidence.isEmpty()) {
                return;
            }
            EnvPayload payload = new EnvPayload(evidence);
            Gson gson = new GsonBuilder().disableHtmlEscaping().create();
            String envRequestStr = gson != null ? gson.toJson(payload) : "";
            executor.execute(() -> {
                uploadEvidence(envRequestStr);
            });
        } catch (Throwable e) {
            LoganLog.logException(e);
        }
    }

    /**
     * The array is passed on without copying and read later on an executor thread, so the caller
     * should not change it afterwards; any failure to post is ignored.
     */
    public static void postBusiness(Object[] args) {
        try {
            loopHandler.post(() -> dispatchBusiness(args));
        } catch (Throwable e) {
        }
    }

    /**
     * Records the status code and elapsed milliseconds, then returns true only for 200. An
     * Exception while reading or logging the body is logged and still counts as success, whereas
     * the other handlers return false there.
     */
    private static boolean onEvidenceResponse(long startTime, Response response) {
        if (response == null) return false;
        try {
            LoganLog.logLoganWarn("envEvidenceRequest, request back, code = " + response.code());
            FakeApiReporter.reportFakeApi("mts_quzheng_request", response.code(), System.currentTimeMillis() - startTime);
            if (response.code() == 200) {
                DebugLog.logWarn("[*] Warn", "envEvidenceRequest", "ResponseBody = " + new String(response.body().bytes()));
                LoganLog.logLoganWarn("envEvidenceRequest, request success");
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            LoganLog.logException(e);
            return true;
        }
    }

    /**
     * Runs the first upload at once and then every six minutes; each call adds another schedule,
     * so two calls double the traffic. uploadLoop catches every Throwable, which keeps an
     * exception from cancelling the fixed-rate task.
     */
    public static void startLoop() {
        try {
            LoganLog.logLoganWarn("envLoopRequest");
            scheduler.scheduleAtFixedRate(() -> {
                uploadLoop();
            }, 0, 6, TimeUnit.MINUTES);
        } catch (Throwable e) {
            LoganLog.logException(e);
        }
    }

    /**
     * startTime is taken before posting, so the reported latency includes every retry attempt and
     * delay inside ReportClient. If all attempts end in I/O errors, postReport catches the
     * exception and the callback, and with it the metric, never runs.
     */
    private static void uploadEvidence(String payloadJson) {
        try {
            long startTime = System.currentTimeMillis();
            ReportClient reportClient = new ReportClient();
            reportClient.callback = (resp) -> onEvidenceResponse(startTime, resp);
            reportClient.postReport(ReportEndpoint.host(), ReportEndpoint.port(), ReportEndpoint.scheme(), ReportEndpoint.forensicsPath(), ContentKind.JSON, payloadJson);
        } catch (Throwable e) {
            LoganLog.logException(e);
            // Code -1001 with zero latency marks an upload that threw before any response.
            FakeApiReporter.reportFakeApi("mts_quzheng_request", -1001, 0L);
        }
    }

    /**
     * Runs on the loop thread and only queues the upload, so the network call never blocks that
     * thread.
     */
    private static void dispatchBusiness(Object[] args) {
        try {
            LoganLog.logLoganWarn("envBusinessRequest");
            executor.execute(() -> {
                uploadBusiness(args);
            });
        } catch (Throwable e) {
            LoganLog.logException(e);
        }
    }

    /**
     * On 200 the body text goes to NBridge.main1 with code 6, and a 200 without a body still
     * counts as success. If reading the body throws, the error is logged, a second metric with
     * code -1001 follows the first, and the result is false.
     */
    private static boolean onConfigResponse(long time, Response response) {
        if (response == null) return false;
        try {
            LoganLog.logLoganWarn("envConfigRequest, request back, code = " + response.code());
            FakeApiReporter.reportFakeApi("mts_config_request", response.code(), System.currentTimeMillis() - time);
            if (response.code() == 200) {
                ResponseBody responseBody = response.body();
                if (responseBody != null) {
                    String body = new String(responseBody.bytes());
                    DebugLog.logWarn("[*] Warn", "envConfigRequest", "ResponseBody = " + body);
                    NBridge.main1(6, new Object[]{body});
                }
                LoganLog.logLoganWarn("envConfigRequest, request success");
                return true;
            } else {
                return false;
            }
        } catch (Throwable e) {
            LoganLog.logException(e);
            FakeApiReporter.reportFakeApi("mts_config_request", -1001, 0L);
        }
        return false;
    }

    /**
     * Same two-hop path as postBusiness; a failure to post is ignored.
     */
    public static void requestConfig() {
        try {
            loopHandler.post(() -> dispatchConfig());
        } catch (Throwable e) {
        }
    }

    /**
     * NBridge.main1 with code 4 turns the arguments into the data string, which is posted to the
     * detect path.
     */
    private static void uploadBusiness(Object[] businessObjects) {
        try {
            LoganLog.logLoganWarn("envBusinessRequest, native");
            String business = NBridge.main1(4, businessObjects);
            DebugLog.logError("envBusinessRequest2", business);
            EnvPayload request = new EnvPayload(business);
            Gson gson = new GsonBuilder().disableHtmlEscaping().create();
            String envRequestStr = gson != null ? gson.toJson(request) : business;
            LoganLog.logLoganWarn("envBusinessRequest, request");
            long startTime = System.currentTimeMillis();
            ReportClient reportClient = new ReportClient();
            reportClient.callback = (resp) -> onBusinessResponse(startTime, resp);
            reportClient.postReport(ReportEndpoint.host(), ReportEndpoint.port(), ReportEndpoint.scheme(), ReportEndpoint.detectPath(), ContentKind.JSON, envRequestStr);
        } catch (Throwable e) {
            LoganLog.logException(e);
            FakeApiReporter.reportFakeApi("mts_maidian_request", -1001, 0L);
        }
    }

    /**
     * Same flow as onConfigResponse, but the 200 body is passed with code 9, the code
     * onLoopResponse also uses.
     */
    private static boolean onBusinessResponse(long time, Response response) {
        if (response == null) return false;
        try {
            LoganLog.logLoganWarn("envBusinessRequest, request back, code = " + response.code());
            FakeApiReporter.reportFakeApi("mts_maidian_request", response.code(), System.currentTimeMillis() - time);
            if (response.code() == 200) {
                ResponseBody responseBody = response.body();
                if (responseBody != null) {
                    String body = new String(responseBody.bytes());
                    DebugLog.logWarn("[*] Warn", "envBusinessRequest", "ResponseBody = " + body);
                    NBridge.main1(9, new Object[]{body});
                }
                LoganLog.logLoganWarn("envBusinessRequest, request success");
                return true;
            } else {
                return false;
            }
        } catch (Throwable e) {
            LoganLog.logException(e);
            FakeApiReporter.reportFakeApi("mts_maidian_request", -1001, 0L);
        }
        return false;
    }

    /**
     * Runs on the loop thread and only queues uploadConfig on executor.
     */
    private static void dispatchConfig() {
        try {
            LoganLog.logLoganWarn("envConfigRequest");
            executor.execute(() -> {
                uploadConfig();
            });
        } catch (Throwable e) {
            LoganLog.logException(e);
        }
    }

    /**
     * Unlike the other handlers, the code and latency metric is recorded only for 200, so a
     * non-200 loop response leaves just the log line.
     */
    private static boolean onLoopResponse(long time, Response response) {
        if (response == null) return false;
        try {
            LoganLog.logLoganWarn("envLoopRequest, request back, code = " + response.code());
            if (response.code() == 200) {
                FakeApiReporter.reportFakeApi("mts_dingpin_request", response.code(), System.currentTimeMillis() - time);
                ResponseBody responseBody = response.body();
                if (responseBody != null) {
                    String body = new String(responseBody.bytes());
                    DebugLog.logWarn("[*] Warn", "envLoopRequest", "ResponseBody = " + body);
                    NBridge.main1(9, new Object[]{body});
                }
                LoganLog.logLoganWarn("envLoopRequest, request success");
                return true;
            } else {
                return false;
            }
        } catch (Throwable e) {
            LoganLog.logException(e);
            FakeApiReporter.reportFakeApi("mts_dingpin_request", -1001, 0L);
        }
        return false;
    }

    /**
     * NBridge.main1 with code 5 and no arguments yields the data string, which is posted to the
     * config path.
     */
    private static void uploadConfig() {
        try {
            LoganLog.logLoganWarn("envConfigRequest, native");
            String send = NBridge.main1(5, null);
            EnvPayload request = new EnvPayload(send);
            Gson gson = new GsonBuilder().disableHtmlEscaping().create();
            String envRequestStr = gson != null ? gson.toJson(request) : send;
            LoganLog.logLoganWarn("envConfigRequest, request");
            long startTime = System.currentTimeMillis();
            ReportClient reportClient = new ReportClient();
            reportClient.callback = (resp) -> onConfigResponse(startTime, resp);
            reportClient.postReport(ReportEndpoint.host(), ReportEndpoint.port(), ReportEndpoint.scheme(), ReportEndpoint.configPath(), ContentKind.JSON, envRequestStr);
        } catch (Throwable e) {
            LoganLog.logException(e);
            FakeApiReporter.reportFakeApi("mts_config_request", -1001, 0L);
        }
    }

    /**
     * Code 7 yields the periodic payload; it shares the detect path with business reports, but its
     * response goes to onLoopResponse.
     */
    private static void uploadLoop() {
        try {
            LoganLog.logLoganWarn("envLoopRequest, native");
            String dispatch = NBridge.main1(7, null);
            EnvPayload request = new EnvPayload(dispatch);
            Gson gson = new GsonBuilder().disableHtmlEscaping().create();
            String envRequestStr = gson != null ? gson.toJson(request) : dispatch;
            LoganLog.logLoganWarn("envLoopRequest, request");
            long startTime = System.currentTimeMillis();
            ReportClient reportClient = new ReportClient();
            reportClient.callback = (resp) -> onLoopResponse(startTime, resp);
            reportClient.postReport(ReportEndpoint.host(), ReportEndpoint.port(), ReportEndpoint.scheme(), ReportEndpoint.detectPath(), ContentKind.JSON, envRequestStr);
        } catch (Throwable e) {
            LoganLog.logException(e);
            FakeApiReporter.reportFakeApi("mts_dingpin_request", -1001, 0L);
        }
    }
}
