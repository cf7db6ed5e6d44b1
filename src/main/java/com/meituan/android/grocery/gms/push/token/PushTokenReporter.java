/*
 * Uploads the device's push token to the server for the logged-in user. It stops early, logging
 * the reason, when there is no user token or no push token. Otherwise it initialises the IM UI,
 * fills a PushTokenReportParam and sends it through a Retrofit service created on first use,
 * logging the result when the reply arrives.
 */
package com.meituan.android.grocery.gms.push.token;

import android.content.Context;
import android.text.TextUtils;

import com.dianping.base.push.pushservice.PushManager;
import com.meituan.android.grocery.gms.im.IMManager;
import com.meituan.grocery.logistics.base.config.AppContext;
import com.meituan.grocery.logistics.base.log.AppLogger;
import com.meituan.grocery.logistics.base.utils.ServiceLoaderUtil;
import com.meituan.grocery.logistics.network.NetworkRetrofitFactory;
import com.meituan.grocery.logistics.netservice.BaseResponse;
import com.sankuai.meituan.retrofit2.Retrofit;

public class PushTokenReporter {
    private static final String logTag = "PushTokenReporter";

    public static void reportPushToken2(Context context) {
        String userToken = ServiceLoaderUtil.getAccount().getToken();
        // the user token is a credential, so only its presence is logged
        AppLogger.info(logTag, "refreshPushToken->userToken present =" + !TextUtils.isEmpty(userToken));
        if (TextUtils.isEmpty(userToken)) {
            AppLogger.error(logTag, "refreshPushToken cancel,user not login");
            return;
        }
        String pushToken = PushManager.getToken(context);
        if (TextUtils.isEmpty(pushToken)) {
            AppLogger.error(logTag, "refreshPushToken pushToken is empty");
            return;
        }

        // Reached only when a user is logged in and a push token exists, so IM UI setup depends on
        // both conditions.
        IMManager.initUi(context);
        AppLogger.info(logTag, "refreshPushToken->preReport, pushToken =" + pushToken);
        PushTokenReportParam param = new PushTokenReportParam();
        param.appName = "com.meituan.android.grocery.gms";
        param.pushtoken = pushToken;
        param.deviceType = 1;
        param.deviceId = ServiceLoaderUtil.getUuidFetcher().getUuid(AppContext.getApplication());
        // "sso" accounts report their MIS as mis. Every other type reports its user id as epassportId.
        if (TextUtils.equals("sso", ServiceLoaderUtil.getAccount().getAccountType())) {
            param.mis = ServiceLoaderUtil.getAccount().getUserMis();
        } else {
            param.epassportId = ServiceLoaderUtil.getAccount().getUid();
        }
        // subscribe starts the request. A reply goes to logReportResult and an error to
        // logReportError; nothing is retried.
        ServiceFactory.getInstance().createService(IPushService.class)
                .reportPushToken(param)
                .subscribe(response -> logReportResult(pushToken, response),
                        PushTokenReporter::logReportError);
    }

    private static void logReportResult(String pushToken, BaseResponse response) {
        // A code of 0 counts as success; any other code is logged as a failure together with its
        // value.
        if (response.code == 0) {
            AppLogger.info(logTag, "PushToken report success :" + pushToken);
        } else {
            AppLogger.error(logTag, "PushToken report failed :" + response.code);
        }
    }

    private static void logReportError(Throwable error) {
        AppLogger.error(logTag, "PushToken report error", error);
    }


    /**
     * Holds one Retrofit instance, built by NetworkRetrofitFactory on first use and shared by
     * every later report.
     */
    private static class ServiceFactory {
        private static ServiceFactory instance;

        public static ServiceFactory getInstance() {
            if (instance == null) {
                instance = new ServiceFactory();
            }

            return instance;
        }

        private Retrofit retrofit;

        private ServiceFactory() {
            retrofit = NetworkRetrofitFactory.createDefault();
        }

        /**
         * Returns null when no Retrofit instance was built.
         */
        public <T> T createService(Class<T> service) {
            T result = null;
            if (retrofit != null) {
                result = retrofit.create(service);
            }

            return result;
        }
    }
}
