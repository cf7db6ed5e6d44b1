/*
 * Collects device facts: a derived 15-character device id, IMEI, Wi-Fi MAC, IPv4 address, OS
 * version, brand, model, screen size and platform name. getDeviceId joins the IMEI, a string of
 * digits taken from Build field lengths, the Android ID and the Wi-Fi MAC, then hashes them with
 * MD5. The id, IMEI, MAC and IP lookups catch their failures and turn them into a fixed id, null,
 * a UUID or an empty string.
 */
package com.meituan.grocery.logistics.base.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.meituan.grocery.logistics.base.config.AppContext;
import com.meituan.grocery.logistics.base.log.AppLogger;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;

public class DeviceUtils {

    /**
     * Returned by getDeviceId whenever building or hashing the fingerprint throws.
     */
    public static final String FALLBACK_DEVICE_ID = "DeviceId0";

    private static final String LOG_TAG = "XMSDeviceUtils";

    public static String getDeviceId() {
        Context app = AppContext.getApplication();

        try {
            String phoneTag = getImei();
            // After the fixed prefix, appends the last decimal digit of each of thirteen Build
            // string lengths, giving 15 characters. For example, a BRAND of length 7 adds "7" and
            // a MODEL of length 12 adds "2". A null field throws here and ends in the fallback id.
            String checksum = "35" + Build.BOARD.length() % 10 + Build.BRAND.length() % 10 + Build.CPU_ABI.length() % 10 + Build.DEVICE.length() % 10 + Build.DISPLAY.length() % 10 + Build.HOST.length() % 10 + Build.ID.length() % 10 + Build.MANUFACTURER.length() % 10 + Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10 + Build.TAGS.length() % 10 + Build.TYPE.length() % 10 + Build.USER.length() % 10;
            String androidId = Settings.Secure.getString(app.getContentResolver(), "android_id");
            WifiManager wifiManager = (WifiManager) app.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            String wifiMac = null;
            if (wifiManager != null) {
                // A failing MAC read leaves wifiMac null instead of abandoning the id.
                try {
                    wifiMac = wifiManager.getConnectionInfo().getMacAddress();
                } catch (Exception ex) {
                    wifiMac = null;
                }
            }
            String btMac = null;
            // Null parts are concatenated as the text "null", so the fingerprint string is built
            // even without an IMEI, Android ID or MAC.
            String fingerprint = phoneTag + checksum + androidId + wifiMac + btMac;
            try {
                MessageDigest digest = MessageDigest.getInstance("MD5");
                digest.update(fingerprint.getBytes(), 0, fingerprint.length());
                byte[] data = digest.digest();
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < data.length; i++) {
                    // Masks the signed byte to the range 0 to 255. Values up to 15 get a leading
                    // zero so that every byte yields two hex digits; for example, 10 becomes "0a"
                    // and later "0A".
                    int d = data[i] & 0xff;
                    if (d <= 15) {
                        builder.append("0");
                    }
                    builder.append(Integer.toHexString(d));
                }
                String ret = builder.toString().toUpperCase();
                // The 16-byte digest gives 32 hex characters, and only the first 15 are kept.
                if (ret.length() > 15) {
                    ret = ret.substring(0, 15);
                }

                return ret.trim();
            } catch (NoSuchAlgorithmException ex) {
            }
        } catch (Exception ignored) {
        }
        return FALLBACK_DEVICE_ID;
    }

    /**
     * 获取机器的IMEI
     *
     * @return IMEI or null
     */

    @SuppressLint("MissingPermission")
    public static String getImei() {
        Context app = AppContext.getApplication();

        String imeiStr = null;
        try {
            TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                imeiStr = tm.getDeviceId();
            }
            // A null or empty id falls through to return null. An exception is logged without its
            // details and also ends in null.
            if (!TextUtils.isEmpty(imeiStr)) {
                return imeiStr.trim();
            }
        } catch (Exception e) {
            AppLogger.error(LOG_TAG, "get imei error");
        }
        return null;
    }


    /**
     * 获取机器的Mac地址
     *
     * @return Mac地址 or null
     * 如果获取不到Mac地址, 使用UUID填入Mac字段
     */
    public static String getMacAddress2(Context context) {
        try {
            WifiManager mediaWifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // Returns the manager's MAC as given, null included. The UUID fallback below runs only
            // when no WifiManager is available or the lookup throws.
            if (mediaWifi != null) {
                return mediaWifi.getConnectionInfo().getMacAddress();
            }
        } catch (Exception e) {
            AppLogger.error(LOG_TAG, "get mac error");
        }
        // This call sits outside the try, so the NullPointerException that getUuidFetcher throws
        // when no UUID service is registered escapes this method.
        return ServiceLoaderUtil.getUuidFetcher().getUuid(context);
    }

    /**
     * Get the OS version.
     *
     * @return OS version.
     */
    public static String getOsVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    /**
     * Get the device brand.
     *
     * @return device brand.
     */
    public static String getBrand() {
        return android.os.Build.BRAND;
    }

    /**
     * 获取手机型号
     */
    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * Get the screen size.
     *
     * @return screen width * screen height.
     */
    public static String getScreenSize() {
        // Formats width and height in pixels, such as "1080*1920".
        return getScreenWidth() + "*" + getScreenHeight();
    }

    /**
     * Get the device screen width.
     *
     * @return screen width.
     */
    public static int getScreenWidth() {
        // Reads the Application's current display metrics, so the values can change with
        // orientation or configuration.
        Context app = AppContext.getApplication();
        DisplayMetrics dm = app.getResources()
                .getDisplayMetrics();
        return dm.widthPixels;
    }

    /**
     * Get the device screen height.
     *
     * @return screen height.
     */
    public static int getScreenHeight() {
        Context app = AppContext.getApplication();
        DisplayMetrics dm = app.getResources()
                .getDisplayMetrics();
        return dm.heightPixels;
    }

    /**
     * Get the ip address.
     *
     * @return ip address.
     */
    public static String getLocalIpAddress() {
        try {
            // Walks the interfaces in enumeration order and returns the first IPv4 address that is
            // not loopback. With several active networks the result depends on that order, and an
            // IPv6-only device gets "".
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (inetAddress instanceof Inet4Address
                            && !inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            AppLogger.error("XMSDeviceUtils", "get ip address string error");
        }

        // Reached when no address matched or the enumeration threw.
        return "";

    }

    /**
     * Obtain the platform type.
     *
     * @return platform type.
     */
    public static String getPlatform() {
        return "android";
    }
}
