/*
 * Static helpers that check and request Android runtime permissions and read or toggle device
 * radios and location settings. Each method that takes a Context, Activity or Application returns
 * false or -1, or does nothing, when that argument is null. The has/request pairs for location,
 * phone state and storage build a fixed permission array and route it through checkPermissions or
 * requestPermissions. The check path picks PermissionChecker or ContextCompat by the app's target
 * SDK. The Wi-Fi and Bluetooth helpers read the current state before changing it, so asking for
 * the state already in place makes no call.
 */
package com.meituan.locate.tools.permission;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;

import java.lang.reflect.Method;
import java.util.List;

public class PermissionUtils {


    /**
     * The call returns at once with no result; the outcome arrives later in the activity's
     * onRequestPermissionsResult with the same requestCode.
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        if (activity == null) {
            return;
        }
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public static boolean checkPermission(Context context, String permission) {
        if (context == null) {
            return false;
        }
        int targetSdkVersion = context.getApplicationInfo().targetSdkVersion;
        // Apps targeting below 23 get their permissions at install time, so a plain check reports
        // granted; PermissionChecker also consults the app-op state that a user can revoke in
        // settings.
        if (targetSdkVersion < 23) {
            return PermissionChecker.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        }
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Every permission must pass, and the first denied one returns false; an empty array returns
     * true because the loop never runs.
     */
    public static boolean checkPermissions(Context context, String[] permissions) {
        if (context == null) {
            return false;
        }
        int targetSdkVersion = context.getApplicationInfo().targetSdkVersion;
        for (String permission : permissions) {
            if (targetSdkVersion < 23) {
                if (PermissionChecker.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            } else {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns the rationale flag rather than the grant state: true when the user denied the
     * permission before without opting out of further prompts, and false when it was never
     * requested or was permanently denied.
     */
    public static boolean checkActivityPermission(Activity activity, String permission) {
        if (activity == null) {
            return false;
        }
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    public static boolean isGpsEnabled(Context context) {
        if (context == null) {
            return false;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null) {
            return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        }
        return false;
    }

    public static void requestLocationPermissions(Activity activity, int requestcode) {
        if (activity == null) {
            return;
        }
        // Coarse and fine location are requested together; hasLocationPermissions requires both,
        // so a grant of coarse alone still reads as missing.
        String[] permissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        requestPermissions(activity, permissions, requestcode);
    }

    public static boolean hasLocationPermissions(Activity activity) {
        if (activity == null) {
            return false;
        }
        String[] permissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        return checkPermissions(activity, permissions);
    }

    public static boolean hasPhoneStatePermission(Activity activity) {
        if (activity == null) {
            return false;
        }
        String[] permissions = new String[]{Manifest.permission.READ_PHONE_STATE};
        return checkPermissions(activity, permissions);
    }

    public static void requestPhoneStatePermission(Activity activity, int requestcode) {
        if (activity == null) {
            return;
        }
        String[] permissions = new String[]{Manifest.permission.READ_PHONE_STATE};
        requestPermissions(activity, permissions, requestcode);
    }

    public static boolean hasWriteStoragePermission(Activity activity) {
        if (activity == null) {
            return false;
        }
        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        return checkPermissions(activity, permissions);
    }

    public static void requestWriteStoragePermission(Activity activity, int requestcode) {
        if (activity == null) {
            return;
        }
        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        requestPermissions(activity, permissions, requestcode);
    }

    public static boolean isWifiEnabled(Application application) {
        if (application == null) {
            return false;
        }
        WifiManager wifiManager = (WifiManager) application.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            return wifiManager.isWifiEnabled();
        }
        return false;
    }

    /**
     * setWifiEnabled is called only when Wi-Fi is off, so repeated calls do nothing.
     */
    public static void enableWifi(Application application) {
        if (application == null) {
            return;
        }
        WifiManager wifiManager = (WifiManager) application.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            boolean isWifiEnabled = wifiManager.isWifiEnabled();
            if (!isWifiEnabled) {
                wifiManager.setWifiEnabled(true);
            }
        }

    }

    public static void disableWifi(Application application) {
        if (application == null) {
            return;
        }
        WifiManager wifiManager = (WifiManager) application.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            boolean isWifiEnabled = wifiManager.isWifiEnabled();
            if (isWifiEnabled) {
                wifiManager.setWifiEnabled(false);
            }
        }

    }

    public static void enableBluetooth() {
        // getDefaultAdapter returns null on devices without Bluetooth hardware, and that case is
        // treated as nothing to do.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            if (!adapter.isEnabled()) {
                adapter.enable();
            }
        }
    }

    public static void disableBluetooth() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            if (adapter.isEnabled()) {
                adapter.disable();
            }
        }
    }

    public static boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            return adapter.isEnabled();
        }
        return false;
    }

    /**
     * Returns -1 when the context is null or the OS is API 17 or older; otherwise it returns the
     * stored global value, defaulting to 0. A read that throws is logged and also gives 0, so
     * callers treat only 1 as on.
     */
    public static int getWifiScanAlwaysEnabled(Context context) {
        if (context == null) {
            return -1;
        }
        int mode = 0;
        try {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                return -1;
            }
            mode = Settings.Global.getInt(context.getContentResolver(), "wifi_scan_always_enabled", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mode;
    }

    public static boolean hasGpsProvider(Context context) {
        if (context == null) {
            return false;
        }
        // This is false unless the location service exists and lists the GPS provider, whether
        // that provider is switched on or off; isGpsEnabled is the check for the on/off state.
        boolean hasGPSProvider = false;
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return hasGPSProvider;
        }
        List<String> providers = locationManager.getAllProviders();
        if (providers == null) {
            return hasGPSProvider;
        }
        hasGPSProvider = providers.contains(LocationManager.GPS_PROVIDER);
        return hasGPSProvider;
    }

    /**
     * Same contract as getWifiScanAlwaysEnabled, applied to the BLE scanning setting: -1 on old OS
     * versions or a null context, otherwise the stored value or 0.
     */
    public static int getBleScanAlwaysEnabled(Context context) {
        if (context == null) {
            return -1;
        }
        int mode = 0;
        try {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                return -1;
            }
            mode = Settings.Global.getInt(context.getContentResolver(), "ble_scan_always_enabled", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mode;
    }

    /**
     * Writes 1 to the Wi-Fi always-scan global setting through reflection. Any exception is
     * swallowed without logging, so the caller gets no signal that the write took effect.
     */
    private static void setWifiScanAlwaysEnabled(Context context) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return;
        }
        try {
            Class<?> clazz = Class.forName("android.provider.Settings$Global");

            Object[] params = new Object[3];
            params[0] = context.getContentResolver();
            params[1] = "wifi_scan_always_enabled";
            params[2] = Integer.valueOf(1);

            Class<?>[] paramTypes = new Class[3];
            paramTypes[0] = ContentResolver.class;
            paramTypes[1] = String.class;
            paramTypes[2] = int.class;

            Method method = clazz.getDeclaredMethod("putInt", paramTypes);

            if (!method.isAccessible()) {
                method.setAccessible(true);
            }

            // putInt is static, so reflection ignores the receiver argument and only params are
            // used.
            method.invoke("android.provider.Settings$Global", params);
        } catch (Exception e) {
        }
    }

}
