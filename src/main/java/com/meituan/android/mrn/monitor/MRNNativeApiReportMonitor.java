/*
 * Samples and reports which native hooks MRN bundles trigger, covering network interceptors,
 * retrofit interceptors, request listeners, warm-up tags, deep preload and monitor tags. Each
 * public report method first passes isReportSampled for its type and snapshots its inputs on the
 * caller thread. It then builds the call details on MRNAsyncExecutor and hands them to sendReport.
 * sendReport fills a fixed set of fields plus whichever optional lists and maps are non-empty, and
 * submits one log record through MonitorReporter.
 */
package com.meituan.android.mrn.monitor;

import android.app.Activity;
import android.text.TextUtils;

import com.meituan.android.common.kitefly.Log;
import com.meituan.android.common.monitor.MonitorReporter;
import com.meituan.android.mrn.config.horn.MRNHornConfig;
import com.meituan.android.mrn.engine.MRNBundleBizResolver;
import com.meituan.android.mrn.environment.MRNEnvironment;
import com.meituan.android.mrn.network.MRNRequestCommonParamManager;
import com.meituan.android.mrn.network.MRNNetworkInterceptor;
import com.meituan.android.mrn.network.MRNRequestListener;
import com.meituan.android.mrn.utils.JsonParser;
import com.sankuai.meituan.retrofit2.Interceptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * MRN bundle 调用原生接口上报
 */
public final class MRNNativeApiReportMonitor {
    private MRNNativeApiReportMonitor() {
    }

    /**
     * Class names compared against getClass().getName(); an interceptor list made up of only one
     * of these default interceptors is not reported.
     */
    private static final String RETROFIT_LIMITER_CLASS = "com.sankuai.netlimiter.interceptor.RetrofitLimiterInterceptor";
    private static final String MRN_INTERCEPTOR_CLASS = "com.meituan.android.mrn.MTRequestModuleInterceptor$RequestModuleInterceptor";

    /**
     * Used when the configured rate is zero or negative, giving a one-in-100000 chance of
     * reporting.
     */
    private static final int DEFAULT_SAMPLE_RATE = 100000;

    public enum MRNNativeApiReportType {
        /**
         * MRN拦截器
         */
        MRN_INTERCEPTOR("MRN网络拦截器"),
        /**
         * MRN RequestListener
         */
        MRN_REQUEST_LISTENER("MRN网络结果监听"),
        /**
         * MRN retrofit拦截器
         */
        RETROFIT_INTERCEPTOR("MRN请求retrofit网络拦截器"),
        /**
         * MRN 预下载
         */
        MRN_WARM_UP("预下载"),
        /**
         * MRN 预加载
         */
        MRN_PRELOAD("预加载"),
        /**
         * MRN 深度预加载
         */
        MRN_DEEP_PRELOAD("深度预加载"),
        /**
         * MRN 容器指标业务自定义参数
         */
        MRN_MONITOR_TAG("容器指标业务自定义参数");

        /**
         * Copied into the api_desc field of every report of this type.
         */
        String desc;

        MRNNativeApiReportType(String desc) {
            this.desc = desc;
        }
    }

    /**
     * One shared generator used by isReportSampled for all report types.
     */
    private static final Random random = new Random();

    /**
     * MRN Module 网络拦截器日志上报
     *
     * @param interceptors 拦截器列表
     * @param options      请求参数（json）
     */
    public static void reportMrnInterceptors(List<MRNNetworkInterceptor> interceptors, JSONObject options) {
        if (!isReportSampled(MRNNativeApiReportType.MRN_INTERCEPTOR)) {
            return;
        }

        // A list holding only the request module interceptor is the default setup and is skipped
        // before any background work is scheduled.
        if (interceptors.size() == 1 && interceptors.get(0) != null &&
                TextUtils.equals(MRN_INTERCEPTOR_CLASS, interceptors.get(0).getClass().getName())) {
            return;
        }

        // The list is copied so later changes to the caller's list don't affect the background
        // task.
        final List<MRNNetworkInterceptor> mRnInterceptors = new ArrayList<>(interceptors);
        // The value from getBundleName goes into the report as its bundle name, and
        // rn_bundle_version as its version.
        final String bundleStatus = MRNRequestCommonParamManager.getBundleName(options);
        final String bundleName = options.optString("rn_bundle_version");
        final String componentName = options.optString("rn_bundle_component_name");
        final String baseUrl = options.optString("baseURL", "");
        final String originUrl = options.optString("url");
        final String bin = options.optString("bin");
        final String channel = options.optString("mrnChannel");
        MRNAsyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                List<String> ins = new ArrayList<>();
                for (MRNNetworkInterceptor item : mRnInterceptors) {
                    // The request module interceptor is also dropped from longer lists, leaving
                    // only added interceptors.
                    if (item != null && !isRequestModuleInterceptor(item.getClass().getName())) {
                        ins.add(item.getClass().getName());
                    }
                }

                // If nothing remains after filtering, no report is sent.
                if (ins.size() <= 0) {
                    return;
                }

                final Map<String, String> callInfos = new HashMap<>();
                // The base and relative url are joined. For example, base "api" and url "/list"
                // give "api/list". With no url, the bin option is reported instead.
                final String url = !TextUtils.isEmpty(originUrl) ? String.format("%s%s", baseUrl, originUrl) : bin;

                callInfos.put("url", url);
                callInfos.put("mrnChannel", channel);
                callInfos.put("componentName", componentName);

                sendReport(MRNNativeApiReportType.MRN_INTERCEPTOR, bundleStatus, bundleName, ins, null, null, callInfos);
            }
        });
    }

    private static boolean isRequestModuleInterceptor(String name) {
        return TextUtils.equals(name, MRN_INTERCEPTOR_CLASS);
    }

    /**
     * MRN 触发 retrofit 接口日志上报
     *
     * @param interceptors 拦截器列表
     */
    public static void reportRetrofitInterceptors(
            List<Interceptor> interceptors, String baseUrl,
            String originUrl, String channel, Map<String, String> headers) {
        if (!isReportSampled(MRNNativeApiReportType.RETROFIT_INTERCEPTOR)) {
            return;
        }

        // A missing or empty list, or one holding only the retrofit limiter, is skipped. Unlike
        // reportMrnInterceptors, a list that becomes empty after filtering still produces a
        // report, just without mrn_interceptors.
        if (interceptors == null || interceptors.size() == 0 ||
                (interceptors.size() == 1 && interceptors.get(0) != null &&
                        TextUtils.equals(RETROFIT_LIMITER_CLASS, interceptors.get(0).getClass().getName()))) {
            return;
        }

        // Bundle name, version and component come only from the Cat_Extra header, so requests
        // without it cannot be attributed and are not reported.
        if (headers == null || TextUtils.isEmpty(headers.get("Cat_Extra"))) {
            return;
        }

        final List<Interceptor> retrofitInterceptors = new ArrayList<>(interceptors);
        final String catExtra = headers.get("Cat_Extra");
        MRNAsyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                List<String> ins = new ArrayList<>();
                for (Interceptor item : retrofitInterceptors) {
                    if (item != null && !TextUtils.equals(RETROFIT_LIMITER_CLASS, item.getClass().getName())) {
                        ins.add(item.getClass().getName());
                    }
                }

                String bundleName = findBundleInfo(catExtra, "MRNBundleName");
                String bundleVersion = findBundleInfo(catExtra, "MRNBundleVersion");
                String componentName = findBundleInfo(catExtra, "MRNComponentName");

                final Map<String, String> callInfos = new HashMap<>();
                // String.format writes a null part as the text "null".
                final String url = String.format("%s%s", baseUrl, originUrl);

                callInfos.put("url", url);
                callInfos.put("mrnChannel", channel);
                callInfos.put("componentName", componentName);

                sendReport(MRNNativeApiReportType.RETROFIT_INTERCEPTOR, bundleName, bundleVersion,
                        ins, null, null, callInfos);
            }
        });
    }

    // reads "key=value" out of the ';'-separated Cat_Extra header
    private static String findBundleInfo(String catExtra, String key) {
        // The key is matched anywhere in the header, and the value runs up to the next ';'. For
        // example, "MRNBundleName=a;MRNBundleVersion=2" with key MRNBundleVersion gives "2". Only
        // the first match is returned, and null means the key is absent.
        final String regex = key + "=([^;]*)";
        final Pattern pattern = Pattern.compile(regex);
        final Matcher matcher = pattern.matcher(catExtra);
        if (matcher.find()) {
            return matcher.group(1);
        }

        return null;
    }

    /**
     * MRN 触发 request listener 日志上报
     *
     * @param requestListeners 拦截器列表
     */
    public static void reportRequestListeners(
            List<MRNRequestListener> requestListeners, String baseUrl,
            String originUrl, String channel, Map<String, String> headers) {
        if (!isReportSampled(MRNNativeApiReportType.MRN_REQUEST_LISTENER)) {
            return;
        }

        if (headers == null || TextUtils.isEmpty(headers.get("Cat_Extra"))) {
            return;
        }

        // Unlike the other list-based methods, requestListeners is not null-checked before
        // copying.
        final List<MRNRequestListener> mRnRequestListeners = new ArrayList<>(requestListeners);
        final String catExtra = headers.get("Cat_Extra");
        MRNAsyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                List<String> ins = new ArrayList<>();
                for (MRNRequestListener item : mRnRequestListeners) {
                    if (item == null) {
                        continue;
                    }
                    // Listener class names are not sent as mrn_interceptors. They travel as a JSON
                    // string under mrnRequestListeners inside call_infos.
                    ins.add(item.getClass().getName());
                }

                final String bundleName = findBundleInfo(catExtra, "MRNBundleName");
                final String bundleVersion = findBundleInfo(catExtra, "MRNBundleVersion");
                final String componentName = findBundleInfo(catExtra, "MRNComponentName");

                final Map<String, String> callInfos = new HashMap<>();
                final String url = String.format("%s%s", baseUrl, originUrl);

                callInfos.put("url", url);
                callInfos.put("mrnChannel", channel);
                callInfos.put("componentName", componentName);
                callInfos.put("mrnRequestListeners", JsonParser.toJson(ins));

                sendReport(MRNNativeApiReportType.MRN_REQUEST_LISTENER, bundleName, bundleVersion,
                        null, null, null, callInfos);
            }
        });
    }

    /**
     * MRN 预下载、预加载、深度预加载接口调用上报
     */
    public static void reportWarmUpTags(MRNNativeApiReportType type, List<String> bundleNames, List<String> warmUpTags) {
        if (!isReportSampled(type)) {
            return;
        }

        // Null or empty inputs become empty lists, which sendReport then leaves out of the report.
        final List<String> bundles = new ArrayList<>();
        final List<String> tags = new ArrayList<>();

        if (bundleNames != null && bundleNames.size() > 0) {
            bundles.addAll(bundleNames);
        }

        if (warmUpTags != null && warmUpTags.size() > 0) {
            tags.addAll(warmUpTags);
        }

        MRNAsyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The report has no bundle name or version, so both fields become "unknown" and no
                // biz field is set.
                sendReport(type, null, null, null, tags, bundles, null);
            }
        });
    }

    /**
     * MRN 触发 deepPreload 接口日志上报
     */
    public static void reportDeepPreload(final String bundleName, final String componentName, final Activity activity) {
        if (!isReportSampled(MRNNativeApiReportType.MRN_DEEP_PRELOAD)) {
            return;
        }

        // The activity name is read on the caller thread, so the task holds only a string and
        // never the Activity.
        final String currentActivityName = activity != null ? activity.getLocalClassName() : "";

        MRNAsyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final Map<String, String> extra = new HashMap<>();
                extra.put("componentName", componentName);

                if (!TextUtils.isEmpty(currentActivityName)) {
                    extra.put("currentActivity", currentActivityName);
                }

                sendReport(MRNNativeApiReportType.MRN_DEEP_PRELOAD, bundleName, null, null, null, null, extra);
            }
        });
    }

    /**
     * MRN 触发 markSpecificTag 接口日志上报
     */
    public static void reportMonitorTag(
            final Map<String, String> metricsTag, final String appName, final String version) {
        if (!isReportSampled(MRNNativeApiReportType.MRN_MONITOR_TAG)) {
            return;
        }


        MRNAsyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final Map<String, String> callInfos = new HashMap<>();
                // The map is serialised when the task runs, not when this method is called.
                callInfos.put("metricsTag", JsonParser.toJson(metricsTag));

                sendReport(MRNNativeApiReportType.MRN_MONITOR_TAG, appName, version, null, null, null, callInfos);
            }
        });
    }

    /**
     * 判断是否需要上报日志
     *
     * @param type 上报类型
     */
    private static boolean isReportSampled(MRNNativeApiReportType type) {
        // 开关是否开启
        if (!MRNHornConfig.INSTANCE.isNativeApiReportEnabled()) {
            // The global switch comes first; when it is off, no random number is drawn.
            return false;
        }

        // 获取指定类型的采样率。
        int sampleRate = MRNHornConfig.INSTANCE.getNativeApiReportSampleRate(String.valueOf(type));
        // 采样率小于等于0的情况，默认采样率：十万次中采样1次。
        if (sampleRate <= 0) {
            sampleRate = DEFAULT_SAMPLE_RATE;
        }

        // nextInt(max) returns 0 to max-1, and only max-1 counts as sampled, so the chance is
        // 1/max. For example, a rate of 100 samples one call in 100, and a rate of 1 samples every
        // call.
        int max = sampleRate;
        int min = max - 1;
        int randomNum = random.nextInt(max);
        return randomNum == min;
    }

    /**
     * 日志上报
     *
     * @param type       上报类型
     * @param appName    bundle 名称
     * @param version    bundle 版本
     * @param callInfos  拦截器列表
     * @param warmUpTag  预下载 tag 列表
     * @param bundleName bundle 名称列表
     * @param params     接口参数
     */
    private static void sendReport(MRNNativeApiReportType type,
                                   String appName,
                                   String version,
                                   List<String> callInfos,
                                   List<String> warmUpTag,
                                   List<String> bundleName,
                                   Map<String, String> params) {

        // Fields present in every report; api_type is the enum constant's name, the same key used
        // to look up the sample rate.
        final Map<String, Object> optional = new HashMap<>();
        optional.put("env", MRNEnvironment.getEnv());
        optional.put("type", "native");
        optional.put("api_type", String.valueOf(type));
        optional.put("api_desc", type.desc);

        // biz is set only when a bundle name is given, falling back to "MRN" when the resolver
        // returns nothing. Without a name, bundle_name is "unknown" and biz is absent.
        if (!TextUtils.isEmpty(appName)) {
            optional.put("bundle_name", appName);
            String biz = MRNBundleBizResolver.getBiz(appName);
            optional.put("biz", TextUtils.isEmpty(biz) ? "MRN" : biz);
        } else {
            optional.put("bundle_name", "unknown");
        }

        optional.put("bundle_version", TextUtils.isEmpty(version) ? "unknown" : version);

        // Each optional list or map is added only when it is non-empty, so absent keys mean there
        // was nothing to report.
        if (callInfos != null && callInfos.size() > 0) {
            optional.put("mrn_interceptors", callInfos);
        }

        if (warmUpTag != null && warmUpTag.size() > 0) {
            optional.put("warm_up_tags", warmUpTag);
        }

        if (bundleName != null && bundleName.size() > 0) {
            optional.put("bundle_names", bundleName);
        }

        if (params != null && params.size() > 0) {
            optional.put("call_infos", params);
        }

        // Each report is one record with tag MRNBridgeReportForBundle on channel prism-report-mrn,
        // carrying a value of 0 and everything else in the optional map.
        Log log = new Log.Builder("")
                .tag("MRNBridgeReportForBundle")
                .optional(optional)
                .reportChannel("prism-report-mrn")
                .value(0L)
                .lv4LocalStatus(true)
                .build();

        MonitorReporter.report(log);
    }

}
