/*
 * Wires up reporting at startup in a fixed sequence. It passes the dev-build flag to d_2.a, then
 * registers the configured app id with ReporterFacade so that it becomes the current id. It then
 * hands a provider object to the code-log library and, when a picasso-initializer service is
 * found, installs a PicassoMonitor for the same app id.
 */
package com.meituan.grocery.logistics.raptor;

import android.app.Application;
import android.text.TextUtils;

import com.meituan.android.common.unionid.UnionIdHelper;
import com.meituan.grocery.logistics.base.config.AppBuildConfig;
import com.meituan.grocery.logistics.base.config.AppContext;
import com.meituan.grocery.logistics.base.log.AppLogger;
import com.meituan.grocery.logistics.base.utils.NetworkUtils;
import com.meituan.grocery.logistics.base.utils.ServiceLoaderUtil;
import com.meituan.grocery.logistics.jservice.monitor.IPicassoInitializer;
import com.meituan.grocery.logistics.jservice.push.IPushTokenFetcher;

import org.json.JSONObject;

/**
 * 上报配置初始化
 */
public class RaptorSetup {

    public static void setup(final Application application) {
        com.dianping.monitor.impl.d_2.a(AppBuildConfig.isDevBuild());
        // Registration replaces any reporter pair already held for this id and makes this id the
        // default target of later facade calls.
        ReporterFacade.getInstance().register(application, AppIdConfig.getAppId());
        com.dianping.codelog.d_2.a(application, new com.dianping.codelog.b_2() {

            // Cached across calls to c(); it is fetched only while empty, so a failed or empty
            // fetch is tried again on the next call.
            private String pushToken = "";

            /* 产品线 ID，appid */
            @Override
            public String a() {
                // Returns, as text, the same app id that register received as an int.
                return AppIdConfig.getAppIdText();
            }

            /* device uuid */
            @Override
            public String b() {
                return ServiceLoaderUtil.getUuidFetcher().getUuid(AppContext.getApplication());
            }

            /* 可选字段，通过 JSONObject 提供 */
            @Override
            public JSONObject c() {
                // Built anew on every call, with device, version, network, account and push-token
                // fields.
                JSONObject jsonObject = new JSONObject();
                // Keys are added in order; if one step throws, the catch logs it and the keys
                // after it are missing from the returned object.
                try {
                    jsonObject.put("model", android.os.Build.MODEL);
                    jsonObject.put("appVersion", AppBuildConfig.getVersionName());
                    jsonObject.put("versionName", AppBuildConfig.getVersionName());
                    jsonObject.put("versionCode", AppBuildConfig.getVersionCode());
                    jsonObject.put("networkType", NetworkUtils.getNetworkTypeName(application));
                    jsonObject.put("networkSubtype", NetworkUtils.getNetworkSubtypeName(application));
                    jsonObject.put("networkOperator", NetworkUtils.getOperatorName(application));
                    jsonObject.put("uuid", ServiceLoaderUtil.getUuidFetcher().getUuid(AppContext.getApplication()));
                    jsonObject.put("unionid", UnionIdHelper.getUnionIdFromLocal(application));
                    jsonObject.put("token", ServiceLoaderUtil.getAccount().getToken());
                    jsonObject.put("mall-login-type", ServiceLoaderUtil.getAccount().getLoginType());
                    jsonObject.put("mall-login-id", ServiceLoaderUtil.getAccount().getLoginId());

                    if (TextUtils.isEmpty(pushToken)) {
                        IPushTokenFetcher ipushTokenFetcher = ServiceLoaderUtil.getService(IPushTokenFetcher.class, "push-token");
                        if (ipushTokenFetcher != null) {
                            pushToken = ipushTokenFetcher.fetchToken(application);
                        }
                    }

                    jsonObject.put("push-token", pushToken);

                } catch (Exception e) {
                    AppLogger.error("RaptorInit", "getOptionalData Exception", e);
                }
                return jsonObject;
            }
        });
        //picasso监控
        IPicassoInitializer iPicassoInitializer = ServiceLoaderUtil.getService(IPicassoInitializer.class, "picasso-initializer");
        // When no service is registered under picasso-initializer, image timing is not installed.
        if (iPicassoInitializer != null) {
            iPicassoInitializer.initialize(new PicassoMonitor(AppIdConfig.getAppId()));
        }
    }

}
