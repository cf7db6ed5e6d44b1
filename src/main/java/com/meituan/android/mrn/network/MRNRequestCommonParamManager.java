/*
 * Computes common request parameters by running a bundle's JavaScript in a per-bundle engine,
 * answering that script's calls for native API data, and reading and caching each bundle's
 * parameter config maps. createCommonParamExecutor builds or reuses a JSExecutor on its own
 * HandlerThread. initCommonParam registers three native functions and then runs the script through
 * executeScript, which first injects a MRNPlatform global. The script hands its result back
 * through RealParamHandleComplete, which stores it in the request JSONObject under
 * commonParamResult and releases a CountDownLatch the caller waits on. getCpMap takes a config map
 * from the request itself or from the configCache, which is keyed by bundle name and version.
 * Engines, threads, API results, invokers and configs sit in static concurrent maps shared by
 * every instance, and all monitoring reports run on one cached thread pool.
 */
package com.meituan.android.mrn.network;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.dianping.jscore.JSExecutor;
import com.dianping.jscore.JavaScriptInterface;
import com.dianping.jscore.Value;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;
import com.meituan.android.common.kitefly.Log;
import com.meituan.android.common.report.MonitorReporter;
import com.meituan.android.mrn.app.MRNAppProvider;
import com.meituan.android.mrn.config.horn.CommonParamHornConfig;
import com.meituan.android.mrn.engine.MRNBundle;
import com.meituan.android.mrn.env.MRNEnvironment;
import com.meituan.android.mrn.env.cache.CacheBundleManager;
import com.meituan.android.mrn.module.BundleProvider;
import com.meituan.android.mrn.module.config.BundleConfigReader;
import com.meituan.android.mrn.monitor.MRNMonitor;
import com.meituan.android.mrn.msi.MRNApiHookNode;
import com.meituan.android.mrn.msi.MRNApiInvoker;
import com.meituan.android.mrn.msi.MRNApiResult;
import com.meituan.android.mrn.utils.AppInfoUtils;
import com.meituan.android.mrn.utils.ConfigJsParser;
import com.meituan.android.mrn.utils.ErrorReporter;
import com.meituan.android.mrn.utils.LogUtils;
import com.meituan.msi.SharedStorage;
import com.sankuai.android.jarvis.Jarvis;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络层公关参数处理
 */
@SuppressWarnings("ALL")
public class MRNRequestCommonParamManager {

    /**
     * Passed to execJS as the script's source name.
     */
    public static final String UNKNOWN = "unknown";

    public static final String KEY_CONFIG_PARSE_TIME = "configParseTime";

    public static final String KEY_BUNDLE_CP_MAP = "bundleCpMap";

    public static final String KEY_REQUEST_CP_MAP = "requestCpMap";

    public static final String KEY_COMMON_PARAM_RESULT = "commonParamResult";

    public static final String KEY_BUNDLE_NAME = "bundleName";

    public static final String CONFIG_JS_FILE = "mrn.config.js";

    /**
     * Denominator for report sampling: a report goes out when random.nextInt(10000) is below the
     * configured rate, so a rate of 500 samples about 5% of events.
     */
    public static final int SAMPLE_RATE_BASE = 10000;

    /**
     * One engine per bundle key, created once by createCommonParamExecutor and reused on later
     * calls.
     */
    public static Map<String, JSExecutor> executors = new ConcurrentHashMap<>();

    /**
     * The thread that owns each engine, under the same bundle key as executors.
     */
    public static Map<String, HandlerThread> handlerThreads = new ConcurrentHashMap<>();

    /**
     * Maps each engine to the Handler of the thread it was created on, so that thread can be
     * looked up from the engine.
     */
    public static Map<JSExecutor, Handler> handlers = new ConcurrentHashMap<>();

    /**
     * Native API results keyed by name or alias, scope and params, shared across all bundles.
     * Every call writes here, but an entry is only read when the hook node asks for useCache.
     */
    public static Map<String, MRNApiResult> mrnApiCache = new ConcurrentHashMap<>();

    /**
     * One MRNApiInvoker per bundle name; the activity given when the invoker is first created is
     * the one it keeps.
     */
    public static Map<String, MRNApiInvoker> msiContexts = new ConcurrentHashMap<>();

    /**
     * Parsed config per "name_version" key, holding configParseTime, bundleCpMap and requestCpMap.
     */
    public static Map<String, JSONObject> configCache = new ConcurrentHashMap<>();

    public static final Random random = new Random();

    /**
     * Pool that runs every monitoring report, so reporting work stays off the caller's thread.
     */
    public static ExecutorService executorService = Jarvis.newCachedThreadPool("mrn-common-param");

    /**
     * Synchronized so that concurrent calls on one instance cannot both create an engine for the
     * same key. The engine is built on a new HandlerThread while the caller blocks for up to 3
     * seconds. The method returns null for an empty key, and also when creation has not finished
     * within the timeout, because the map has no entry yet.
     */
    public synchronized JSExecutor createCommonParamExecutor(final String bundleKey) {
        if (TextUtils.isEmpty(bundleKey)) {
            return null;
        }
        // An existing engine is returned as is, so only the first call for a key starts a thread.
        if (executors.get(bundleKey) != null) {
            return executors.get(bundleKey);
        }
        // Each new key gets its own looper thread named common_param_<key>.
        final HandlerThread thread = new HandlerThread("common_param_" + bundleKey);
        thread.start();
        final Handler handler = new Handler(thread.getLooper());
        final CountDownLatch latch = new CountDownLatch(1);
        // The engine is created inside the posted Runnable so that it belongs to the handler
        // thread. All three maps are filled before the latch is released, so the waiting caller
        // sees them.
        handler.post(new Runnable() {
            @Override
            public void run() {
                //创建jsexector
                JSExecutor executor = JSExecutor.create();
                handlers.put(executor, handler);
                executors.put(bundleKey, executor);
                handlerThreads.put(bundleKey, thread);
                latch.countDown();
            }
        });
        try {
            // The boolean that signals a timeout is not checked. On timeout, the lookup below
            // simply finds no engine and returns null.
            latch.await(3L, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // An interrupt is only logged and then falls through to the same lookup.
            com.facebook.a.a.b_2.e("MRNRequestCommonParamManager", "js引擎创建超时");
        }
        return executors.get(bundleKey);
    }

    /**
     * Cached by bundle name. The activity is used only when the first invoker is built, so
     * injectBatchInvoke can pass null and still get an existing invoker.
     */
    public static MRNApiInvoker getMsiContext(WeakReference<Activity> activity, MRNBundle bundle) {
        if (bundle == null || TextUtils.isEmpty(bundle.name)) {
            return null;
        }
        if (msiContexts.get(bundle.name) != null) {
            return msiContexts.get(bundle.name);
        }
        MRNApiInvoker context = new MRNApiInvoker(activity, bundle);
        msiContexts.put(bundle.name, context);
        return context;
    }

    /**
     * Format template with two %s slots: the first becomes context.MRNRequest and the second is
     * the function that the outer IIFE receives as initCommonParam. The JS wrappers stringify
     * their arguments and forward them to the Real* natives registered in initCommonParam.
     * BatchInvoke calls func synchronously with the value that the native call returns.
     */
    public static String COMMON_PARAM_SCRIPT = ";(function (initCommonParam) {\n" +
            "  var BatchInvoke = function(arr, func) {  \n" +
            "    const arrString = JSON.stringify(arr);  \n" +
            "    const funcString = func.toString();  \n" +
            "    var res = RealMSIBatchInvoke(arrString, funcString)\n" +
            "    func(res)\n" +
            "  }\n" +
            "  var ParamHandleComplete = function(arr) {  \n" +
            "    const arrString = JSON.stringify(arr);   \n" +
            "    RealParamHandleComplete(arrString)\n" +
            "  }\n" +
            "  var ExceptionReport = function(error) {  \n" +
            "    RealMRNJSExceptionReport(error)\n" +
            "  }\n" +
            "  var context = {}\n" +
            "  context.MRNRequest = %s\n" +
            "  context.MRNParamHandleComplete = ParamHandleComplete\n" +
            "  context.MSIBatchInvoke = BatchInvoke\n" +
            "  context.MRNJSExceptionReport = ExceptionReport\n" +
            "  initCommonParam(context)\n" +
            "})(%s)";

    /**
     * 向 jsexecutor 中注入函数
     *
     * @param executor
     * @param bundle
     */
    public void injectBatchInvoke(final JSExecutor executor, final MRNBundle bundle, final JSONObject object) {
        // args[0] is a JSON array of hook nodes. Each node's result is stored in data under its
        // alias, or under its name if it has no alias. That object is returned straight to the JS
        // BatchInvoke wrapper.
        executor.addJavaScriptInterface("RealMSIBatchInvoke", new JavaScriptInterface() {
            @Override
            public Value exec(Value[] args) {
                //第一个参数是json数组，第二个参数是回调函数
                JSONObject data = new JSONObject();
                long startTime = System.currentTimeMillis();
                long apiTotalCost = 0;
                try {
                    if (args.length > 0) {
                        String msiMessage = args[0].string();
                        // A malformed array throws here and is handled by the catch below, so JS
                        // then receives an empty object.
                        List<MRNApiHookNode> nodes = new Gson().fromJson(msiMessage, new TypeToken<List<MRNApiHookNode>>(){}.getType());
                        // A null activity is passed because only the bundle-name cache matters
                        // here. The first invoker made for the bundle keeps its own activity.
                        MRNApiInvoker context = getMsiContext(null, bundle);
                        ArrayList<JSONObject> apiCostRecord = new ArrayList<>();
                        for (int i = 0; i < nodes.size(); i++) {
                            MRNApiHookNode apiHookNode = nodes.get(i);
                            if (apiHookNode != null) {
                                long apiStartTime = System.currentTimeMillis();
                                // An alias lets two calls to the same API, with different params,
                                // land under different keys in data.
                                String copywriterName = apiHookNode.aliasName != null ? apiHookNode.aliasName : apiHookNode.name;
                                String paramsStr = apiHookNode.params == null ? "" : apiHookNode.params.toString();
                                String scopeStr = apiHookNode.scope == null ? "" : apiHookNode.scope;
                                // Cache key format is alias-or-name_scope_params. For example,
                                // name getStorage with no scope and params {"key":"k"} gives
                                // getStorage__{"key":"k"}.
                                String key = copywriterName + "_" + scopeStr + "_" + paramsStr;

                                JSONObject apiCostObj = new JSONObject();
                                apiCostObj.put("startTime", apiStartTime);
                                apiCostObj.put("apiName", apiHookNode.name);
                                apiCostObj.put("scope", apiHookNode.scope);

                                MRNApiResult apiResponse;
                                // getSharedStorageSync is answered straight from SharedStorage
                                // instead of through the invoker. It needs a string "key" param;
                                // otherwise it throws and the catch below ends the batch.
                                if (TextUtils.equals("getSharedStorageSync", apiHookNode.name)) {
                                    if (mrnApiCache.get(key) != null && apiHookNode.useCache) {
                                        apiResponse = mrnApiCache.get(key);
                                    } else {
                                        String key_ = apiHookNode.params.get("key").getAsString();
                                        String resultValue = SharedStorage.getValue(key_);
                                        JsonObject jsonObject1 = new JsonObject();
                                        // An empty stored value leaves the data object with no
                                        // "data" member.
                                        if (!TextUtils.isEmpty(resultValue)) {
                                            jsonObject1.addProperty("data", resultValue);
                                        }
                                        apiResponse = new MRNApiResult(apiHookNode);
                                        apiResponse.setData(jsonObject1);
                                    }
                                } else if (mrnApiCache.get(key) != null && apiHookNode.useCache) {
                                    apiResponse = mrnApiCache.get(key);
                                } else {
                                    // All other APIs run synchronously through the bundle's
                                    // invoker on this engine thread.
                                    apiResponse = context.invoke(apiHookNode, null);
                                }
                                // Fresh results are stored too, so a later node with useCache set
                                // can reuse them.
                                mrnApiCache.put(key, apiResponse);

                                // When the data is a lone nameValuePairs wrapper, it is unwrapped
                                // through removeNameValuePairs. Null data becomes an empty object.
                                // Anything else is re-parsed from its JSON text.
                                JSONObject jsonResult = apiResponse.getData() != null && apiResponse.getData().has("nameValuePairs") && apiResponse.getData().size() == 1 ? removeNameValuePairs(apiResponse.getData().getAsJsonObject("nameValuePairs")) : apiResponse.getData() == null ? new JSONObject() : new JSONObject(apiResponse.getData().toString());
                                data.put(copywriterName, jsonResult);

                                // 单个api调用耗时统计
                                long apiCost = System.currentTimeMillis() - apiStartTime;
                                apiCostObj.put("cost", apiCost);
                                apiTotalCost += apiCost;
                                apiCostRecord.add(apiCostObj);
                            }
                        }
                        // Reached only when the whole array was processed. The window passed to
                        // recordCost runs from startTime to startTime plus the summed API time,
                        // not the wall-clock end.
                        reportApiCostRecord(bundle, apiCostRecord, apiTotalCost);
                        CacheBundleManager.getInstance().recordCost(startTime, startTime + apiTotalCost, "MRNCommonParamAPICostRecord", msiMessage == null ? "msiMessage" : msiMessage);
                    }

                } catch (Throwable e) {
                    // The failure is reported as a JS error, and the keys gathered before it are
                    // still returned.
                    reportJSError(bundle, e, object);
                }
                return new Value(data);
            }
        });
    }

    /**
     * 执行注入
     *
     * @param script
     * @param executor
     */
    public void executeScript(String script, JSExecutor executor) throws Exception {
        // With no engine there is nothing to run, so nothing is injected.
        if (executor == null) {
            return;
        }

        // Injected before execJS so the script can read platform facts as it starts; isDebug is
        // true outside the release environment.
        JSONObject jsonBiz = new JSONObject();
        jsonBiz.put("OS", "android");
        jsonBiz.put("systemVersion", Build.VERSION.RELEASE);
        jsonBiz.put("appID", AppInfoUtils.getAppId());
        jsonBiz.put("appVersion", AppInfoUtils.getAppVersion());
        jsonBiz.put("isDebug", !MRNEnvironment.isRelease(MRNAppProvider.getApplication()));
        executor.injectGlobalJSObject("MRNPlatform", new Value(jsonBiz));

        executor.execJS(script, UNKNOWN);
    }

    /**
     * 获取 cp 配置的 map
     *
     * @param requestType 请求类型
     * @param configType 0 取 bundle 维度配置，1 取 request 维度配置
     * @param bundleModule 用来取 bundle，为空时新建
     */
    public Map<String, String> getCpMap(JSONObject object, final JSONObject logParamsObj, RequestType requestType, int configType, BundleProvider bundleModule) throws Exception {
        // configType 0 selects the bundle-level map and 1 the request-level map. A map carried in
        // the request object wins over the bundle config. When no bundle can be resolved and the
        // object carries no map, null is returned.
        Map<String, String> cpMap = null; // 公参map
        String cpMapKey = "";
        if (configType == 0) {
            cpMapKey = KEY_BUNDLE_CP_MAP;
        } else if (configType == 1) {
            cpMapKey = KEY_REQUEST_CP_MAP;
        }
        // The bundle is looked up only when the request object does not carry the map itself.
        if (!object.has(cpMapKey)) {
            if (bundleModule == null) {
                // Without a provider, a CommonParamBundleProvider backed by this manager is used.
                bundleModule = new CommonParamBundleProvider(this);
            }
            String bundleName = object.optString(KEY_BUNDLE_NAME);
            if (TextUtils.isEmpty(bundleName)) {
                // bundleName is tried first and rn_bundle_name second. The getBundleName helper
                // used below checks them in the opposite order.
                bundleName = object.optString("rn_bundle_name");
            }
            // Records which name was used so the caller's log parameters show it.
            logParamsObj.put(KEY_BUNDLE_NAME, bundleName);
            MRNBundle bundle = bundleModule.getBundle(bundleName);
            // When the provider has no bundle and cache bundles are on, a placeholder with
            // bundleType -1 is built from the request's name and version. loadBundleConfig treats
            // -1 as "read config from the cache manager".
            if (bundle == null && MRNEnvironment.isCacheBundleEnabled()) {
                // 这里从缓存信息中获取 cache bundle，提升代码健壮性
                String _bundleName = getBundleName(object);
                String _bundleVersion = getBundleVersion(object);
                if (!TextUtils.isEmpty(_bundleName) && !TextUtils.isEmpty(_bundleVersion)) {
                    boolean isCached = isBundleCached(_bundleName);
                    if (isCached) {
                        bundle = new MRNBundle();
                        bundle.name = _bundleName;
                        bundle.version = _bundleVersion;
                        bundle.bundleType = -1;
                    }
                } else {
                    com.facebook.a.a.b_2.e("MRNRequestCommonParamManager@getRequestJsonMap", "获取 bundleName、bundleVersion 失败");
                }
            }
            // Both getters serve from configCache and parse the config only on a miss.
            if (bundle != null) {
                if (configType == 0) {
                    cpMap = getBundleConfigMap(bundle);
                } else if (configType == 1) {
                    cpMap = getRequestConfigMap(bundle);
                }
            }
        }
        // 请求参数中自带的 cp 配置优先
        if (object.has(cpMapKey)) {
            // A string form is parsed as a JSON object, and each value is read with optString. For
            // example, "{\"a\":1}" yields a=“1”. A Map form is used as is, through an unchecked
            // cast.
            if (object.opt(cpMapKey) instanceof String) {
                cpMap = new HashMap<>();
                JSONObject cpMapJSON = new JSONObject(object.optString(cpMapKey));

                Iterator<String> cpKeys = cpMapJSON.keys();
                String currKey;
                while (cpKeys.hasNext()) {
                    currKey = cpKeys.next();
                    cpMap.put(currKey, cpMapJSON.optString(currKey));
                }
            } else if (object.opt(cpMapKey) instanceof Map) {
                cpMap = (Map<String, String>) object.opt(cpMapKey);
            }
        }
        return cpMap;
    }

    /**
     * 发送上报监控
     */
    public void reportCommonParamMonitor(final JSONObject requestInfo, final String configName, final String url, final String tag, final long cost) {
        // Runs on the pool. A cost of -1 means "use the request's configParseTime", which falls
        // back to 0 when that field is missing or unreadable.
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                long value = cost;
                Map<String, Object> params = buildMonitorTags(requestInfo);
                params.put("configName", configName);
                params.put("url", url);
                if (cost == -1) {
                    value = 0;
                    if (requestInfo.has(KEY_CONFIG_PARSE_TIME)) {
                        try {
                            value = requestInfo.getLong(KEY_CONFIG_PARSE_TIME);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }
                }

                // The rate comes from Horn config on each call; for example, a rate of 100 reports
                // about 1 in 100 events.
                int abTestRate = CommonParamHornConfig.INSTANCE.getReportSampleRate();
                boolean isReport = random.nextInt(SAMPLE_RATE_BASE) < abTestRate;
                if (isReport) {
                    // Each sampled event is sent twice: once as a MonitorReporter log and once as
                    // MRNMonitor tags plus a value.
                    MonitorReporter.report(new Log.Builder("")
                            .tag(tag)
                            .optional(params)
                            .reportChannel("prism-report-mrn")
                            .value(value)
                            .lv4LocalStatus(true)
                            .build());

                    MRNMonitor monitorReporter = MRNMonitor.newInstance();
                    Set<Map.Entry<String, Object>> entrys = params.entrySet();
                    for (Map.Entry<String, Object> entry : entrys) {
                        Object entObj = entry.getValue();
                        // Only numbers, strings, booleans and lists become tags, and a list is
                        // tagged by its String.valueOf text; other value types are dropped.
                        if (entObj instanceof Number || entObj instanceof String || entObj instanceof Boolean || entObj instanceof List) {
                            monitorReporter.addTag(entry.getKey(), String.valueOf(entry.getValue()));
                        }
                    }
                    monitorReporter.report(tag, value);
                }
            }
        });
    }

    /**
     * Adds bundle name, version and component to the common tags. With a null object only the
     * common tags remain, and missing fields become "" through optString.
     */
    private Map<String, Object> buildMonitorTags(JSONObject object) {
        Map<String, Object> params = MRNMonitor.getCommonTags();
        if (object != null) {
            params.put("bundle_name", object.optString("rn_bundle_name"));
            params.put("bundle_version", object.optString("rn_bundle_version"));
            params.put("component_name", object.optString("rn_bundle_component_name"));
        }
        return params;
    }

    /**
     * The three natives must be registered before executeScript, because the script's wrappers
     * call them. The latch is released when the script reports its result or reports an exception,
     * so the waiting caller is freed in both cases.
     */
    public void initCommonParam(final JSExecutor executor, final MRNBundle bundle, final String script, final CountDownLatch latch, final JSONObject object) {
        try {

            injectBatchInvoke(executor, bundle, object);

            executor.addJavaScriptInterface("RealParamHandleComplete", new JavaScriptInterface() {
                @Override
                public Value exec(Value[] args) {
                    String response;
                    try {
                        if (args.length > 0) {
                            response = args[0].string();
                            // The result is written into the shared request object before the
                            // latch is released, so the waiter reads it after await returns.
                            object.put(KEY_COMMON_PARAM_RESULT, response);
                            latch.countDown();
                        }
                    } catch (Exception e) {
                        // Released on failure too, so the waiter does not block until its timeout.
                        latch.countDown();
                        e.printStackTrace();
                    }

                    return null;
                }
            });

            executor.addJavaScriptInterface("RealMRNJSExceptionReport", new JavaScriptInterface() {
                @Override
                public Value exec(Value[] values) {
                    String error = "";
                    // Counted down first, so the waiter is released even if reading the error
                    // fails.
                    latch.countDown();
                    try {
                        // An empty argument array throws here and is only logged by the catch
                        // below.
                        if (values[0] != null) {
                            error = values[0].string();
                            if (!TextUtils.isEmpty(error)) {
                                reportJSError(bundle, new Exception(error), object);
                            }
                        }
                    } catch (Exception e) {
                        com.facebook.a.a.b_2.e("RealMRNJSExceptionReport", e.getMessage());
                    }
                    return null;
                }
            });

            executeScript(script, executor);

        } catch (Throwable e) {
            reportJSError(bundle, e, object);
        }
    }

    /**
     * Recursively turns a Gson object into an org.json one. Booleans, numbers and strings keep
     * their type; arrays and JSON nulls are skipped. Each nested object is expected to hold its
     * own nameValuePairs wrapper. For example, {"a":true,"b":{"nameValuePairs":{"c":"x"}}} becomes
     * {"a":true,"b":{"c":"x"}}.
     */
    public static JSONObject removeNameValuePairs(JsonObject nameValuePairs) {
        JSONObject convertedObj = new JSONObject();
        try{
            for (String key : nameValuePairs.keySet()) {
                JsonElement valueElement = nameValuePairs.get(key);
                if (valueElement.isJsonPrimitive()) {
                    JsonPrimitive primitive = (JsonPrimitive) valueElement;
                    if (primitive.isBoolean()) {
                        convertedObj.put(key, primitive.getAsBoolean());
                    } else if (primitive.isNumber()) {
                        convertedObj.put(key, primitive.getAsNumber());
                    } else if (primitive.isString()) {
                        convertedObj.put(key, primitive.getAsString());
                    }
                } else if (valueElement.isJsonObject()) {
                    JsonObject subObject = valueElement.getAsJsonObject();
                    // A nested object without its own wrapper hands null to the recursive call,
                    // which throws. That exception is caught inside that call, leaving an empty
                    // object for this key.
                    convertedObj.put(key, removeNameValuePairs(subObject.getAsJsonObject("nameValuePairs"))); // 递归处理嵌套对象
                }
            }
        } catch (Exception e) {
            // On failure the caller still gets the keys converted before the exception.
            com.facebook.a.a.b_2.e("removeNameValuePairsAndMerge", "failed");
        }

        return convertedObj;
    }

    /**
     * Unlike the cost and monitor reports, JS errors are not sampled, and each one counts as value
     * 1. A null bundle or throwable becomes empty tags, while js must be non-null.
     */
    private void reportJSError(final MRNBundle bundle, final Throwable e, final JSONObject js) {
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> params = new HashMap<>();

                params.put("bundle_name", bundle == null ? "" : bundle.name);
                params.put("bundle_version", bundle == null ? "" : bundle.version);
                params.put("errorMsg", e == null ? "" : e.toString());
                params.put("url", js.optString("url", ""));
                params.put("realUrl", js.optString("realUrl", ""));

                MonitorReporter.report(new Log.Builder("")
                        .tag("MRNCommonParamJSError")
                        .optional(params)
                        .reportChannel("prism-report-mrn")
                        .value(1L)
                        .lv4LocalStatus(true)
                        .build());

                MRNMonitor monitorReporter = MRNMonitor.newInstance();
                Set<Map.Entry<String, Object>> entrys = params.entrySet();
                for (Map.Entry<String, Object> entry : entrys) {
                    Object entObj = entry.getValue();
                    if (entObj instanceof Number || entObj instanceof String || entObj instanceof Boolean || entObj instanceof List) {
                        monitorReporter.addTag(entry.getKey(), String.valueOf(entry.getValue()));
                    }
                }
                monitorReporter.report("MRNCommonParamJSError", 1.0F);
            }
        });
    }

    /**
     * Sampled with the same Horn rate. The per-API record list becomes a single tag through
     * String.valueOf, so every entry's JSON appears inline. The total cost is the reported value.
     */
    private void reportApiCostRecord(final MRNBundle bundle, final ArrayList<JSONObject> apiCostRecord, final long apiTotalCost) {
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> params = new HashMap<>();
                params.put("bundle_name", bundle == null ? "" : bundle.name);
                params.put("bundle_version", bundle == null ? "" : bundle.version);
                params.put("apiCostRecord", apiCostRecord);

                int abTestRate = CommonParamHornConfig.INSTANCE.getReportSampleRate();
                boolean isReport = random.nextInt(SAMPLE_RATE_BASE) < abTestRate;

                if (isReport) {
                    MonitorReporter.report(new Log.Builder("")
                            .tag("MRNCommonParamAPICostRecord")
                            .optional(params)
                            .reportChannel("prism-report-mrn")
                            .value(apiTotalCost)
                            .lv4LocalStatus(true)
                            .build());

                    MRNMonitor monitorReporter = MRNMonitor.newInstance();
                    Set<Map.Entry<String, Object>> entrys = params.entrySet();
                    for (Map.Entry<String, Object> entry : entrys) {
                        Object entObj = entry.getValue();
                        if (entObj instanceof Number || entObj instanceof String || entObj instanceof Boolean || entObj instanceof List) {
                            monitorReporter.addTag(entry.getKey(), String.valueOf(entry.getValue()));
                        }
                    }
                    monitorReporter.report("MRNCommonParamAPICostRecord", apiTotalCost);


                }
            }
        });
    }

    /**
     * Reported under the same tag as JS errors and not sampled. It prefers rn_bundle_* keys over
     * bundleName/bundleVersion, and "bin" over "url".
     */
    public void reportRequestError(final JSONObject js, final Throwable e) {
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> params = new HashMap<>();

                params.put("bundle_name", TextUtils.isEmpty(js.optString("rn_bundle_name")) ? js.optString("bundleName", "") : js.optString("rn_bundle_name"));
                params.put("bundle_version", TextUtils.isEmpty(js.optString("rn_bundle_version")) ? js.optString("bundleVersion", "") : js.optString("rn_bundle_version"));
                params.put("errorMsg", e == null ? "" : e.toString());
                params.put("url", TextUtils.isEmpty(js.optString("bin")) ? js.optString("url", "") : js.optString("bin"));
                params.put("baseUrl", js.has("baseURL") ? js.optString("baseURL") : "");

                MonitorReporter.report(new Log.Builder("")
                        .tag("MRNCommonParamJSError")
                        .optional(params)
                        .reportChannel("prism-report-mrn")
                        .value(1L)
                        .lv4LocalStatus(true)
                        .build());
                MRNMonitor monitorReporter = MRNMonitor.newInstance();
                Set<Map.Entry<String, Object>> entrys = params.entrySet();
                for (Map.Entry<String, Object> entry : entrys) {
                    Object entObj = entry.getValue();
                    if (entObj instanceof Number || entObj instanceof String || entObj instanceof Boolean || entObj instanceof List) {
                        monitorReporter.addTag(entry.getKey(), String.valueOf(entry.getValue()));
                    }
                }
                monitorReporter.report("MRNCommonParamJSError", 1.0F);


            }
        });
    }

    /**
     * Parses the bundle's config and caches its three values under the input bundle's
     * "name_version". A failed load caches nothing, so the next lookup tries again.
     */
    public static MRNBundle loadConfigIntoCache(MRNBundle bundle) {
        final MRNBundle finalBundle = loadBundleConfig(bundle);

        //缓存数据
        JSONObject config = new JSONObject();
        if (finalBundle != null) {
            try {
                // The maps are stored as values and read back by the getters below through a cast
                // to Map. A null map is not stored as a key, so its getter reloads.
                config.put(KEY_CONFIG_PARSE_TIME, finalBundle.configParseTime);
                config.put(KEY_BUNDLE_CP_MAP, finalBundle.bundleConfigMap);
                config.put(KEY_REQUEST_CP_MAP, finalBundle.requestConfigMap);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            configCache.put(bundle.name + "_" + bundle.version, config);
        }
        return finalBundle;
    }

    /**
     * Returns null when the config text is empty or fails to parse, and reports the parse failure.
     * A bundleType of -1 with cache bundles enabled reads mrn.config.js through the cache manager
     * instead of from the bundle.
     */
    public static MRNBundle loadBundleConfig(final MRNBundle bundle) {
        final MRNBundle finalBundle;
        String configContent = "";
        if (bundle.bundleType == -1 && MRNEnvironment.isCacheBundleEnabled()) {
            // cache bundle 从缓存中读取配置文件
            configContent = CacheBundleManager.getInstance().readFileContent(CONFIG_JS_FILE);
        } else {
            configContent = BundleConfigReader.read(bundle);
        }

        if (!TextUtils.isEmpty(configContent)) {
            try {
                JSONObject json = ConfigJsParser.parse(configContent);
                if (bundle.bundleType == -1 && MRNEnvironment.isCacheBundleEnabled()) {
                    // A cache bundle has no directory on disk, so no File is passed.
                    finalBundle = bundle.getBundleWithConfig(json, bundle, null, true);
                } else {
                    finalBundle = bundle.getBundleWithConfig(json, bundle, new File(bundle.getBundlePath()), true);
                }
                return finalBundle;
            } catch (Throwable e) {
                ErrorReporter.report("mrn_fromFile_bundle_error", e);
            }
        }

        LogUtils.log("[MRNBundle@fromDioFile]", "fromFile null");
        return null;
    }

    /**
     * Serves the cached request map, and otherwise reloads, which also refreshes the cache. If the
     * load fails, an empty map is returned instead of null.
     */
    public static Map getRequestConfigMap(MRNBundle bundle) {
        if (configCache.containsKey(bundle.name + "_" + bundle.version)) {
            JSONObject config = configCache.get(bundle.name + "_" + bundle.version);
            if (config.opt(KEY_REQUEST_CP_MAP) != null) {
                return (Map) config.opt(KEY_REQUEST_CP_MAP);
            }
        }

        final MRNBundle finalBundle = loadConfigIntoCache(bundle);
        return finalBundle == null ? new HashMap<>() : finalBundle.requestConfigMap;
    }

    /**
     * Same lookup as getRequestConfigMap, applied to the bundle-level map.
     */
    public static Map getBundleConfigMap(MRNBundle bundle) {
        if (configCache.containsKey(bundle.name + "_" + bundle.version)) {
            JSONObject config = configCache.get(bundle.name + "_" + bundle.version);
            if (config.opt(KEY_BUNDLE_CP_MAP) != null) {
                return (Map) config.opt(KEY_BUNDLE_CP_MAP);
            }
        }

        final MRNBundle finalBundle = loadConfigIntoCache(bundle);
        return finalBundle == null ? new HashMap<>() : finalBundle.bundleConfigMap;
    }

    /**
     * Returns the cached parse time, otherwise reloads; it is 0 when the config cannot be loaded.
     */
    public static Long getConfigParseTime(MRNBundle bundle) {
        if (configCache.containsKey(bundle.name + "_" + bundle.version)) {
            JSONObject config = configCache.get(bundle.name + "_" + bundle.version);

            if (config.has(KEY_CONFIG_PARSE_TIME)) {
                return config.optLong(KEY_CONFIG_PARSE_TIME);
            }
        }
        final MRNBundle finalBundle = loadConfigIntoCache(bundle);
        return finalBundle == null ? 0L : finalBundle.configParseTime;
    }

    /**
     * Null input gives "". rn_bundle_name is preferred over bundleName.
     */
    public static String getBundleName(final JSONObject js) {
        if (js == null) {
            return "";
        }
        String bundleName = js.optString("rn_bundle_name", "");
        if (TextUtils.isEmpty(bundleName)) {
            bundleName = js.optString("bundleName", "");
        }
        return bundleName;
    }

    /**
     * Null input gives "". rn_bundle_version is preferred over bundleVersion.
     */
    public static String getBundleVersion(final JSONObject js) {
        if (js == null) {
            return "";
        }
        String bundleVersion = js.optString("rn_bundle_version", "");
        if (TextUtils.isEmpty(bundleVersion)) {
            bundleVersion = js.optString("bundleVersion", "");
        }
        return bundleVersion;
    }

    /**
     * Base bundles count as cached. Any other bundle counts only when the cache manager has a
     * non-empty version key for it.
     */
    public static boolean isBundleCached(String bundleName) {
        // base bundle 直接视为已缓存
        boolean isBaseBundle = CacheBundleManager.getInstance().isBaseBundle(bundleName);
        if (isBaseBundle) {
            return true;
        }
        // 否则看是否有缓存的版本信息
        String versionCacheKey = CacheBundleManager.getInstance().getVersionCacheKey(bundleName);
        return !TextUtils.isEmpty(versionCacheKey);
    }

    public enum RequestType {
        REQUEST,
        MAPI
    }
}
