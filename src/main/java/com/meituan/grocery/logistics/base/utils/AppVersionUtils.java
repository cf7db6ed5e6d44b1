/*
 * Reads the app's version code, version name and package name from PackageManager and caches them
 * in static fields. Each getter reloads all three only while its own field is still unset.
 * Failures are logged and leave the getters returning 0 or null.
 */
package com.meituan.grocery.logistics.base.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.meituan.grocery.logistics.base.log.AppLogger;

public class AppVersionUtils {
    private static String TAG = "b";
    private static String versionName;
    private static String packageName;
    private static int versionCode;

    private AppVersionUtils() {
    }

    /**
     * Synchronized so that concurrent reloads do not interleave their writes. A failure is logged
     * and leaves every field as it was. The ComponentName is used only to obtain the context's
     * package name.
     */
    private static synchronized void loadPackageInfo(Context application) {
        try {
            ComponentName componentName = new ComponentName(application, "");
            PackageInfo packageInfo = application.getPackageManager().getPackageInfo(componentName.getPackageName(), 0);
            versionName = packageInfo.versionName;
            versionCode = packageInfo.versionCode;
            packageName = packageInfo.packageName;
        } catch (Exception e) {
            AppLogger.error(TAG, "", e);
        }
    }

    /**
     * @return 整数形式的版本号 期望自增且有意义, 出错时返回无意义的 0
     */
    public static int getVersionCode(Context context) {
        try {
            // A code of 0 or less counts as not loaded, so an app whose version code is 0 reloads
            // on every call.
            if (versionCode <= 0) {
                loadPackageInfo(context);
            }
        } catch (Exception e) {
            AppLogger.error(TAG, "", e);
        }
        // Stays 0 when loading failed.
        return versionCode;
    }
    /** @return 字符串形式的版本名称, 出错时返回 null */
    public static String getVersionName(Context context) {
        try {
            // Also reloads when the name was loaded as null or empty, and returns null if loading
            // fails.
            if (TextUtils.isEmpty(versionName)) {
                loadPackageInfo(context);
            }
        } catch (Exception e) {
            AppLogger.error(TAG, "", e);
        }
        return versionName;
    }

    /**
     * 获取packageName
     */
    public static String getPackageName(Context context) {
        try {
            // Reloads only while the package name is null or empty.
            if (TextUtils.isEmpty(packageName)) {
                loadPackageInfo(context);
            }
        } catch (Exception e) {
            AppLogger.error(TAG, "", e);
        }

        return packageName;
    }
}
