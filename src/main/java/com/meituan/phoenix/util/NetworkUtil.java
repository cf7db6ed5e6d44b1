/*
 * Reports whether the active network is available, treating any failure to query
 * ConnectivityManager as having no network.
 */
package com.meituan.phoenix.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo networkInfo = getActiveNetworkInfo(context);
        // False when there is no active network or its info says unavailable.
        return networkInfo != null && networkInfo.isAvailable();
    }

    /**
     * ConnectivityManager的调用出错时返回null。
     *
     * @param context context
     * @return If there are no network connections, or the device not available, return null
     */
    private static NetworkInfo getActiveNetworkInfo(Context context) {
        NetworkInfo info = null;
        // Any exception here, including a NullPointerException from a null context, leaves info
        // null instead of propagating.
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity == null) {
                return null;
            }
            info = connectivity.getActiveNetworkInfo();
        } catch (Exception e) {
        }
        return info;
    }
}
