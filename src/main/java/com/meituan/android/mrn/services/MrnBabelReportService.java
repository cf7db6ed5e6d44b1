/*
 * Forwards a report, described by a tag and an options map, to MonitorReporter on a chosen
 * channel. Checks run in a fixed order, and each returns FAILURE: a null parameter, a Horn switch
 * that is not true, an empty tag, then empty options. When a context is given, engine and bundle
 * details are added to a copy of the options. Container name and environment are added last in
 * every case. For example, options {"a":1} with no context and no channel go to "prism-report-mrn"
 * carrying a, containerName "MRN" and env.
 */
package com.meituan.android.mrn.services;

import android.app.Activity;
import android.text.TextUtils;

import com.meituan.android.common.kitefly.Log;
import com.meituan.android.common.monitor.MonitorReporter;
import com.meituan.android.mrn.base.service.IMrnService;
import com.meituan.android.mrn.base.service.babel.MrnBabelReportParam;
import com.meituan.android.mrn.base.service.babel.MrnBabelReportParamExtra;
import com.meituan.android.mrn.base.service.babel.MrnBabelResult;
import com.meituan.android.mrn.config.HornConfigRegistry;
import com.meituan.android.mrn.engine.EngineStatus;
import com.meituan.android.mrn.engine.MRNBundle;
import com.meituan.android.mrn.env.MRNEnvironment;
import com.meituan.android.mrn.utils.MRNUtils;

import java.util.HashMap;
import java.util.Map;

public class MrnBabelReportService implements IMrnService<MrnBabelReportParam<MrnBabelReportParamExtra>, MrnBabelResult<?>> {

    static final String LOG_TAG = "MrnBabelReportService";

    /**
     * 默认的channel名称，用于发送到prism
     */
    static final String DEFAULT_CHANNEL = "prism-report-mrn";

    /**
     * 敲定CONTAINER的名称
     */
    static final String CONTAINER_NAME = "MRN";


    @Override
    public MrnBabelResult<?> invoke(MrnBabelReportParam<MrnBabelReportParamExtra> param) {

        if (param == null) {
            com.facebook.a.a.b_2.c(LOG_TAG, "invoke: param为null");
            return MrnBabelResult.FAILURE;
        }

        // The Horn switch is consulted only when a key is given, and a missing value counts as
        // off.
        if (!TextUtils.isEmpty(param.getHornKey())) {
            Boolean hornResult = HornConfigRegistry.instance.get(param.getHornKey(), Boolean.class);
            if (hornResult == null || !hornResult) {
                com.facebook.a.a.b_2.c(LOG_TAG, "invoke: Horn关闭");
                return MrnBabelResult.FAILURE;
            }
        }

        if (TextUtils.isEmpty(param.getTag())) {
            com.facebook.a.a.b_2.c(LOG_TAG, "invoke: Tag参数非法");
            return MrnBabelResult.FAILURE;
        }

        String channel = DEFAULT_CHANNEL;
        if (!TextUtils.isEmpty(param.getChannel())) {
            channel = param.getChannel();
        }

        if (param.getOptions().size() == 0) {
            com.facebook.a.a.b_2.c(LOG_TAG, "invoke: Options参数非法");
            return MrnBabelResult.FAILURE;
        }

        // The options are copied so the added keys never change the caller's map. Keys put below
        // replace any caller key of the same name, so a caller's "env" is overwritten.
        Map<String, Object> options = new HashMap<>(param.getOptions());

        // 附加常用的上下文引擎数据
        if (param.getContext() != null) {
            EngineStatus status = MRNUtils.getEngineStatus(param.getContext());
            // When a context is given, a missing engine status or bundle fails the whole report
            // instead of sending it without those details.
            if (status == null || status.bundle == null) {
                com.facebook.a.a.b_2.c(LOG_TAG, "invoke: 引擎状态异常");
                return MrnBabelResult.FAILURE;
            }
            MRNBundle bundle = status.bundle;
            // 页面URL
            Activity activity = param.getContext().getCurrentActivity();
            // 页面地址
            final String pageUrl;
            // Without an activity or intent the URL is empty; an intent that carries no data still
            // yields null here.
            if (activity == null || activity.getIntent() == null) {
                pageUrl = "";
            } else {
                pageUrl = activity.getIntent().getDataString();
            }
            options.put("portal_url", pageUrl);
            // Component模块
            options.put("component_name", status.componentName);
            // Bundle
            options.put("bundle_name", bundle.name);
            options.put("bundle_version", bundle.version);
            // RN 版本
            options.put("mrn_version", bundle.rnVersion);
        }

        // 容器名称
        options.put("containerName", CONTAINER_NAME);

        // 环境
        options.put("env", MRNEnvironment.getEnvironment());

        com.facebook.a.a.b_2.c(LOG_TAG, "invoke: channel->" + channel + ", tag->" + param.getTag());
        MonitorReporter.report(
                new Log.Builder("")
                        .tag(param.getTag())
                        .optional(options)
                        .reportChannel(channel)
                        .build());

        // SUCCESS means only that the log was handed to MonitorReporter.
        return MrnBabelResult.SUCCESS;
    }
}
