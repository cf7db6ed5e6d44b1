package com.meituan.mtshadow;

import android.content.Context;

import com.meituan.mtshadow.monitor.FakeApiReporter;
import com.meituan.mtshadow.report.EnvReporter;
import com.meituan.mtshadow.util.ShadowLoadChecker;

/**
 * Entry of the risk-environment SDK: the host sets up its Raptor monitor, then starts the SDK (config
 * request, periodic report, load check) and sniffs the environment at its business steps.
 */
public final class MTShadowManager {
    private static UserInfoCallback userInfo;

    private MTShadowManager() {
    }

    public static void initRaptor(Context context, int appId) {
        FakeApiReporter.initMonitor(context, appId);
    }

    public static void init(Context context, UserInfoCallback callback, boolean debug) {
        userInfo = callback;
        ShadowConfig.debug = debug;
        ShadowLoadChecker.checkOnMainThread();
        EnvReporter.requestConfig();
        EnvReporter.startLoop();
    }

    /**
     * The environment of one business step: the native side builds it from the business, city, action
     * and bill, and the same facts go out as a business report.
     */
    public static String sniffEnv(String actionId, String billId) {
        UserInfoCallback info = userInfo;
        Object[] business = {info == null ? "" : info.getBusiniessId(), info == null ? "" : info.getCityId(),
                actionId, billId};
        String env = NBridge.main1(4, business);
        EnvReporter.postBusiness(business);
        return env;
    }
}
