/*
 * Decides whether device location is on, using LocationManager.isLocationEnabled on Android 9 and
 * later and the secure LOCATION_MODE setting otherwise. A null context or any exception yields
 * true, so callers are not blocked when the check cannot run. Each check logs a fingerprint JSON
 * and calls reportLocationStatus, which reports an off state and any disagreement with the
 * GPS-or-network provider result.
 */
package com.meituan.android.grocery.gms.business.location;

import android.content.Context;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;

import com.meituan.android.common.locate.util.LocationUtils;
import com.meituan.grocery.logistics.base.log.AppLogger;
import com.meituan.grocery.logistics.base.service.account.LogisticsAccountInterface;
import com.meituan.grocery.logistics.base.utils.ServiceLoaderUtil;
import com.meituan.grocery.logistics.raptor.ReporterFacade;

import org.json.JSONObject;

public class LocationServiceChecker {

    private static final String TAG = "GmsLocation";

    /**
     * 检查定位服务是否开启
     *
     * @return true:开启 false:关闭
     */
    public static boolean isLocationServiceEnabled(Context context) {
        if (context == null) {
            AppLogger.error(TAG, "检查定位服务失败! no context");
            // 无法检测时默认视为可用
            return true;
        }
        try {
            AppLogger.info(TAG, "定位sdk环境指纹概要信息:" + getLocateFingerprint(context));
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // On Android 9 and later a null LocationManager also falls through to the settings
            // check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && locationManager != null) {
                boolean isEnabled = locationManager.isLocationEnabled();
                AppLogger.info(TAG, "检查定位服务是否开启（>=android9）,服务是否开启: " + isEnabled);
                reportLocationStatus(isEnabled, locationManager);
                return isEnabled;
            } else {
                // Without a default value this throws if the setting is missing; the catch below
                // then treats location as enabled.
                int locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
                // Any mode but OFF counts as on, e.g. mode 1 (sensors only) gives true.
                boolean isEnabled = locationMode != Settings.Secure.LOCATION_MODE_OFF;
                AppLogger.info(TAG, "检查定位服务是否开启（<android9）, 定位模式(0关闭,1仅传感器如GPS,2低精度省电,3高精度) " + locationMode +
                        " ,服务是否开启: " + isEnabled);
                // The manager may be null here, in which case only the off-state report is sent.
                reportLocationStatus(isEnabled, locationManager);
                return isEnabled;
            }
        } catch (Exception e) {
            AppLogger.error(TAG, "检查定位服务是否开启遇到异常!", e);
            // 无法检测时默认视为可用
            return true;
        }
    }

    /**
     * 获取定位指纹信息
     *
     * @param context 上下文
     * @return 定位指纹信息
     */
    public static String getLocateFingerprint(Context context) {
        // A null context yields "{}"; if a put fails midway, the keys already added are kept.
        JSONObject serveStatus = new JSONObject();
        if (context != null) {
            try {
                // Always sent as an empty object.
                JSONObject cellInfo = new JSONObject();

                serveStatus.put("version", "1.0");
                serveStatus.put("wifiConnected", LocationUtils.isWifiConnected(context));
                serveStatus.put("cellInfo", cellInfo);
                serveStatus.put("lackServe", LocationUtils.checkLocationServiceStatus(context));
            } catch (Exception e) {
                AppLogger.error(TAG, "getLocateFingerPrintKeyInfo fail", e);
            }
        }
        return serveStatus.toString();
    }

    /**
     * 定位方式与方案是否一致,不一致就上报
     *
     * @param newResult 新方案
     */
    private static void reportLocationStatus(boolean newResult, LocationManager manager) {
        StringBuilder debugInfo = new StringBuilder();

        LogisticsAccountInterface accountInterface = ServiceLoaderUtil.getAccount();
        // The account name, phone and user id are appended to every report this method sends.
        debugInfo.append(" userInfo==>");
        debugInfo.append(" 账户名:" + accountInterface.getAccountName());
        debugInfo.append(" 手机号：" + accountInterface.getPhone());
        debugInfo.append(" UserId：" + accountInterface.getUserId());

        // Reported before the null check so an off state is logged even without a manager.
        if (!newResult) {
            ReporterFacade.getInstance().reportCodeLog("LocServiceOFF", "定位服务关闭（新方案）," + debugInfo.toString());
        }
        if (manager == null) {
            return;
        }
        boolean gpsEnabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean networkEnabled = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // The provider result is true if either provider is on, e.g. GPS off and network on gives
        // true; if the new check said false, a difference is reported.
        boolean oldResult = gpsEnabled || networkEnabled;
        if (oldResult != newResult) {
            String extra = "检查定位服务是否开启，新老方式存在差异，老 " + oldResult + " ,新 " + newResult;
            AppLogger.info(TAG, extra);
            ReporterFacade.getInstance().reportCodeLog("LocServiceDiff", extra + debugInfo.toString());
        }
    }

}
