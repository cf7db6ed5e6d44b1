package com.meituan.ssologin.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import com.meituan.ssologin.entity.AppInfo;
import com.meituan.ssologin.entity.DeviceInfo;

/**
 * Logging, device facts and network state for the SSO SDK.
 */
public final class AppUtils {
    private static final String TAG = "SsoLogin";

    private AppUtils() {
    }

    public static void log(Object tag, String msg) {
        String name = tag instanceof String ? (String) tag : tag == null ? "" : tag.getClass().getSimpleName();
        Log.i(TAG, name + ": " + msg);
    }

    public static void logError(Throwable e) {
        Log.e(TAG, String.valueOf(e), e);
    }

    public static DeviceInfo getDeviceInfo(Context context) {
        return new DeviceInfo(AppInfo.getInstance().getDeviceId(), Build.MODEL, "android",
                Build.VERSION.RELEASE, AppInfo.getInstance().getHostAppId());
    }

    public static boolean isOffline(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info == null || !info.isConnected();
    }
}
