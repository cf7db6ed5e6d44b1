/*
 * Reports the push token through the first PushTokenReporterInterface that ServiceLoader finds.
 * Setup runs only in the main process and must happen in this order: load the reporter, listen for
 * sign-ins, then report once. Before setup, reportToken does nothing.
 */
package com.meituan.grocery.logistics.push.token;

import com.meituan.grocery.logistics.base.config.AppContext;
import com.meituan.grocery.logistics.base.log.AppLogger;
import com.meituan.grocery.logistics.base.service.account.AccountListener;
import com.sankuai.common.utils.ProcessUtils;
import com.meituan.grocery.logistics.base.utils.ServiceLoaderUtil;
import com.meituan.grocery.logistics.jservice.push.PushTokenReporterInterface;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.util.List;

public class PushTokenReporter {

    private static final String LOG_TAG = "PushTokenReporter";

    /**
     * Static; it stays null in other processes and when no service is registered.
     */
    private static PushTokenReporterInterface reporter;

    public static void processRefreshingPushToken() {

        // Other processes skip setup entirely, so any reportToken calls made in them do nothing.
        if (!ProcessUtils.isMainProcess(AppContext.getApplication())) {
            AppLogger.warn(LOG_TAG, "no need processRefreshingPushToken in no-main process");
            return;
        }

        // 加载实现类
        loadReporter();

        // 注册账户监听
        registerAccountListener();

        // 上报一次推送token
        reportToken();

    }

    /**
     * Called from the receivers when a new token arrives; with no reporter loaded the call does
     * nothing.
     */
    public static void reportToken() {
        if (reporter != null) {
            reporter.reportToken();
        }
    }

    private static void loadReporter() {
        List<PushTokenReporterInterface> pushTokenReporterInterfaces = ServiceLoader.getServices(PushTokenReporterInterface.class, "push-token-reporter");
        if (pushTokenReporterInterfaces != null && !pushTokenReporterInterfaces.isEmpty()) {
            // When several implementations are registered, only the first is used.
            reporter = pushTokenReporterInterfaces.get(0);
        } else {
            AppLogger.info(LOG_TAG, "load logistics call factory failed");
        }

    }

    /**
     * Only a sign-in reports the token again; logout and token refresh do nothing. Each call adds one
     * more listener.
     */
    private static void registerAccountListener() {
        ServiceLoaderUtil.getAccount().addAccountListener(new AccountListener() {


            @Override
            public void onLogin() {
                reportToken();
            }

            @Override
            public void onLogout() {
            }

            @Override
            public void onTokenRefresh() {
            }
        });
    }

}
