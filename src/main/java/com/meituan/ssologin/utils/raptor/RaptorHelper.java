/*
 * init stores the environment name and getEnv returns it; the field is volatile, so a value set on
 * one thread is seen on the others.
 */
package com.meituan.ssologin.utils.raptor;

import android.content.Context;

import com.meituan.ssologin.utils.AppUtils;

/**
 * Keeps the environment the SDK's metrics are tagged with.
 */
public final class RaptorHelper {
    private static volatile String env = "";

    private RaptorHelper() {
    }

    public static void init(Context context, String environment) {
        env = environment;
        AppUtils.log("RaptorHelper", "raptor init, env: " + environment);
    }

    public static String getEnv() {
        return env;
    }
}
