/*
 * Stores the context, app id, union id and debug flag that the logger and monitor read through
 * static getters. init also sets up PhoenixEnv and registers HORN_KEY with Horn.
 */
package com.sankuai.statictunnel;

import android.app.Application;
import android.content.Context;

import com.meituan.android.common.horn.Horn;
import com.meituan.phoenix.PhoenixEnv;
import com.sankuai.statictunnel.utils.ContextUtils;

/**
 * static_tunnel 初始化和全局变量存储
 */

public class StaticTunnel {

    // 业务相关，业务方必须传入
    private static Context context;
    private static int appId;
    private static String unionId;

    // debug模式开关，可手动设置打开，也可在初始化时根据 context 判断；打开后输出 Logcat 日志
    private static boolean debug;

    // metrics 上报使用的 sdkId
    private static final int sdkId = 387;

    public static void init(Context context, int appId, String unionId) {
        // The application context must be an Application, or the cast throws ClassCastException.
        PhoenixEnv.init((Application) context.getApplicationContext(), "dianping");
        StaticTunnel.context = context;
        StaticTunnel.appId = appId;
        StaticTunnel.unionId = unionId;
        // init can only turn debug on, so a flag set earlier by setDebug(true) stays on even for a
        // non-debuggable build.
        if (ContextUtils.isDebuggable(context)) {
            setDebug(true);
        }

        registerHorn();
    }

    public static int getAppId() {
        return appId;
    }

    public static Context getContext() {
        return context;
    }

    public static String getUnionid() {
        return unionId;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void setDebug(boolean debug) {
        StaticTunnel.debug = debug;
    }

    private static final String HORN_KEY = "static_tunnel_sdk";

    private static void registerHorn() {
        // Registers the SDK's key with no callback.
        Horn.register(HORN_KEY, null);
    }

    public static int getSdkId() {
        return sdkId;
    }
}
