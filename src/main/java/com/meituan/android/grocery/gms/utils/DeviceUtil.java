/*
 * Gathers device and app details into a serializable DeviceInfo, built from build constants, the
 * base library's device id and the display size. The package-private getters each supply one
 * field, and getDeviceInfo calls them all to fill a new object.
 */
package com.meituan.android.grocery.gms.utils;

import android.os.Build;
import android.util.DisplayMetrics;

import com.meituan.android.grocery.gms.BuildInfo;
import com.meituan.grocery.logistics.base.config.AppContext;
import com.meituan.grocery.logistics.base.utils.DeviceUtils;

import java.io.Serializable;

public class DeviceUtil {

    public static DeviceInfo getDeviceInfo() {
        // A fresh object is made on each call, so callers never share one instance.
        com.meituan.android.grocery.gms.utils.DeviceUtil.DeviceInfo deviceInfo = new com.meituan.android.grocery.gms.utils.DeviceUtil.DeviceInfo();
        deviceInfo.appVersion = BuildInfo.VERSION_NAME;
        deviceInfo.deviceBranch = getDeviceBranch();
        deviceInfo.deviceModel = getDeviceModel();
        deviceInfo.deviceType = getDeviceType();
        deviceInfo.deviceDensity = getDeviceDensity();
        deviceInfo.deviceId = getDeviceId();
        deviceInfo.systemVersion = getSystemVersion();
        return deviceInfo;
    }

    static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    static String getDeviceBranch() {
        return Build.BRAND;
    }

    static String getDeviceModel() {
        return Build.MODEL;
    }

    static String getDeviceId() {
        // Delegates to the base library helper of nearly the same name.
        return DeviceUtils.getDeviceId();
    }

    /**
     * Joins the display size in pixels as width*height, e.g. "1080*1920".
     */
    static String getDeviceDensity() {
        return getScreenWidth() + "*" + getScreenHeight();
    }

    private static int getScreenWidth() {
        DisplayMetrics displayMetrics = AppContext.getApplication().getResources().getDisplayMetrics();
        return displayMetrics.widthPixels;
    }

    private static int getScreenHeight() {
        DisplayMetrics displayMetrics = AppContext.getApplication().getResources().getDisplayMetrics();
        return displayMetrics.heightPixels;
    }

    static String getDeviceType() {
        return "android";
    }

    /**
     * Plain holder whose public fields getDeviceInfo fills; any field left unset stays null.
     */
    public static class DeviceInfo implements Serializable {
        public String deviceId;
        public String deviceType;
        public String deviceBranch;
        public String deviceModel;
        public String deviceDensity;
        public String systemVersion;
        public String appVersion;

        @Override
        public String toString() {
            // Null fields print as 'null' inside the quotes.
            return "DeviceInfo{" +
                    "deviceId='" + deviceId + '\'' +
                    ", deviceType='" + deviceType + '\'' +
                    ", deviceBranch='" + deviceBranch + '\'' +
                    ", deviceModel='" + deviceModel + '\'' +
                    ", deviceDensity='" + deviceDensity + '\'' +
                    ", systemVersion='" + systemVersion + '\'' +
                    ", appVersion='" + appVersion + '\'' +
                    '}';
        }
    }
}
