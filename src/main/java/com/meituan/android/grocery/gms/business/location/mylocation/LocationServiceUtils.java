/*
 * Starts and stops LocationService from any context, logging failures rather than throwing them.
 * Starting first scans the running-services list so that an already running instance is not
 * started again. Stopping sends the stop request unconditionally.
 */
package com.meituan.android.grocery.gms.business.location.mylocation;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.meituan.grocery.logistics.base.log.AppLogger;

import java.util.List;

public class LocationServiceUtils {
    public static void startLocationService(Context context) {
        try {
            // The fully qualified class name is compared, because that is what RunningServiceInfo
            // reports.
            if (isServiceRunning(context, LocationService.class.getName())) {
                return;
            }
            Intent intent = new Intent(context, LocationService.class);
            // Exceptions here, such as the one Android 8.0+ throws when a background app starts a
            // service, are logged and not rethrown.
            context.startService(intent);
        } catch (Exception e) {
            AppLogger.error("JobServiceUtils", "启动定位service失败1", e);
        }
    }

    public static void stopLocationService(Context context) {
        try {
            Intent intent = new Intent(context, LocationService.class);
            // Stopping a service that is not running has no effect.
            context.stopService(intent);
        } catch (Exception e) {
            AppLogger.error("JobServiceUtils", "关闭定位service失败2", e);
        }
    }

    public static boolean isServiceRunning(Context context, String serviceName) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(context.ACTIVITY_SERVICE);
        // At most 200 entries are checked. A matching service beyond that limit is treated as not
        // running.
        List<ActivityManager.RunningServiceInfo> runningServices = activityManager.getRunningServices(200);
        if (runningServices.size() <= 0) {
            return false;
        } else {
            for (ActivityManager.RunningServiceInfo service : runningServices) {
                if (service.service.getClassName().equals(serviceName)) {
                    return true;
                }
            }
        }
        return false;
    }
}
