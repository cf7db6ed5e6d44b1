/*
 * Reports the active network's type and subtype names, the operator name and whether a usable
 * connection exists, each read from system services of the given Application. The name getters
 * return "" when no information is available, and isNetworkAvailable chooses its check by API
 * level.
 */
package com.meituan.grocery.logistics.base.utils;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.meituan.grocery.logistics.base.log.AppLogger;

/**
 * Description:
 *  获取设备当前网络状态等信息
 */
public final class NetworkUtils {

  private NetworkUtils() {}

  /** @return WIFI 等网络的类型 {@link NetworkInfo#getTypeName()} */
  public static String getNetworkTypeName(Application application) {
    final NetworkInfo networkInfo = getActiveNetworkInfo(application);
    // Null here means either no active network or a failed lookup, and both cases return "".
    if (networkInfo == null) {
      return "";
    }
    return networkInfo.getTypeName();
  }

  /** @return 3g  等网络的二级分类 */
  public static String getNetworkSubtypeName(Application application) {
    final NetworkInfo networkInfo = getActiveNetworkInfo(application);
    if (networkInfo == null) {
      return "";
    }
    return networkInfo.getSubtypeName();
  }

  /** @return operator name as String or empty if failed. */
  public static String getOperatorName(Application application) {
    final TelephonyManager telephonyManager =
            (TelephonyManager) application.getSystemService(Context.TELEPHONY_SERVICE);
    // Returns "" when the telephony service is missing or the call throws.
    if (telephonyManager != null) {
      try {
        return telephonyManager.getNetworkOperatorName();
      } catch (Exception ignored) {
      }
    }
    return "";
  }

  /** @return 是否有网络 */
  public static boolean isNetworkAvailable(Application application) {
    ConnectivityManager cm =
            (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
    if (cm == null) {
      return false;
    }
    // getActiveNetwork exists only from API 23 (M), so older devices use the NetworkInfo
    // availability flag. From M on, the network must carry the validated capability, not merely be
    // connected.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
      final NetworkInfo ni = cm.getActiveNetworkInfo();
      if (ni != null) {
        return ni.isAvailable();
      }
    } else {
      final Network n = cm.getActiveNetwork();
      if (n != null) {
        NetworkCapabilities nc = cm.getNetworkCapabilities(n);
        if (nc == null) {
          return false;
        }
        return nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
      }
    }
    // Also reached when there is no active network.
    return false;
  }

  /** @return 活动的网络连接信息 */
  private static NetworkInfo getActiveNetworkInfo(Application application) {
    final ConnectivityManager connectivityManager =
            (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo networkInfo = null;
    if (connectivityManager != null) {
      try {
        networkInfo = connectivityManager.getActiveNetworkInfo();
      } catch (Exception e) {
        // Only the exception message is logged, and null is returned to the caller.
        AppLogger.info("NetworkInfo", e.getMessage());
      }
    }
    return networkInfo;
  }
}
