/*
 * Static helpers used across the SDK pages. Every log line goes out under one shared tag, and the
 * feedback, hotline and login-success helpers start Activities or broadcasts from the Activity
 * they are given.
 */
package com.meituan.ssologin.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;

import com.meituan.ssologin.entity.AppInfo;
import com.meituan.ssologin.entity.DeviceInfo;

/**
 * Logging, device facts and network state for the SSO SDK.
 */
public final class AppUtils {
    private static final String TAG = "SsoLogin";
    public static final String ACTION_LOGIN_SUCCESS = "com.meituan.ssologin.action.LOGIN_SUCCESS";

    private AppUtils() {
    }

    public static void log(Object tag, String msg) {
        // A String tag is used as it is, null gives an empty name, and any other object gives its
        // class's simple name, so log(this, "x") in NetworkReceiver prints "NetworkReceiver: x".
        String name = tag instanceof String ? (String) tag : tag == null ? "" : tag.getClass().getSimpleName();
        Log.i(TAG, name + ": " + msg);
    }

    public static void logError(Throwable e) {
        Log.e(TAG, String.valueOf(e), e);
    }

    public static void logException(Exception e) {
        logError(e);
    }

    public static float dpToPx(float dp, DisplayMetrics metrics) {
        // Example: 16 dp at density 2.0 gives 32 px.
        return dp * metrics.density;
    }

    /** Opens a mail to the help desk, the feedback channel of the login pages. */
    public static void sendFeedback(Activity activity, LoadingHelper loadingHelper) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:1000@helpdesk.example")));
        } catch (ActivityNotFoundException e) {
            loadingHelper.showMessage("请发邮件给 1000@helpdesk.example");
        }
    }

    public static void callServiceHotline(Activity activity) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:010-55550100")));
        } catch (ActivityNotFoundException e) {
            // Without a dialer the failure is only logged, and the user sees nothing.
            logError(e);
        }
    }

    /** Tells the host app's receivers that an SSO login finished. */
    public static void notifyLoginSuccess(Activity activity) {
        // Limiting the broadcast to the host's own package keeps other apps from receiving it.
        activity.sendBroadcast(new Intent(ACTION_LOGIN_SUCCESS).setPackage(activity.getPackageName()));
    }

    public static DeviceInfo getDeviceInfo(Context context) {
        return new DeviceInfo(AppInfo.getInstance().getDeviceId(), Build.MODEL, "android",
                Build.VERSION.RELEASE, AppInfo.getInstance().getHostAppId());
    }

    public static boolean isOffline(Context context) {
        if (context == null) {
            // A null context reports online, not offline.
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Having no connectivity service and having no active network both count as offline.
        return info == null || !info.isConnected();
    }
}
