/*
 * Two static checks for use before Bluetooth work. One tests whether the default adapter exists
 * and is enabled. The other tests whether every runtime permission required at the device's API
 * level has been granted. Both only read state and log; neither asks the user for anything.
 */
package com.meituan.android.aiot.mmctemperature.util;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import com.meituan.android.aiot.mmctemperature.common.Logger2;

import java.util.ArrayList;

public class BluetoothUtils {
    /**
     * 检查设备是否支持蓝牙，并判断蓝牙是否开启
     * @return true表示蓝牙已开启，false表示未开启或不支持蓝牙
     */
    public static boolean isBluetoothEnabled(Context context) {
        // 获取蓝牙适配器实例
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // 1. 检查设备是否支持蓝牙
        if (bluetoothAdapter == null) {
            Logger2.info("BluetoothUtils", "isBluetoothEnabled: 设备不支持蓝牙");
            return false; // 设备不支持蓝牙
        }

        // 2. 检查蓝牙是否开启
        if (bluetoothAdapter.isEnabled()) {
            Logger2.info("BluetoothUtils", "Bluetooth is enabled");
            return true; // 蓝牙正在运行
        } else {
            Logger2.info("BluetoothUtils", "Bluetooth is disabled");
            return false; // 蓝牙未开启
        }
    }
    /**
     * 判断是否已获得蓝牙相关权限
     * @return true 表示全部权限已授予，false 表示必须权限缺失
     */
    public static boolean hasBluetoothPermissions(Context context) {

        /* 动态构建需要检查的权限集合（兼容 Android 12 以下） */
        ArrayList<String> requiredPerms = new ArrayList<>();
        // Both blocks can apply. On API 31+ four permissions are checked, on API 23 to 30 two are
        // checked, and below API 23 the list stays empty so the method returns true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {          // API 31+
            requiredPerms.add(Manifest.permission.BLUETOOTH_SCAN);
            requiredPerms.add(Manifest.permission.BLUETOOTH_CONNECT);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requiredPerms.add(Manifest.permission.BLUETOOTH);
            requiredPerms.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        /* 逐一检查权限授予状态 */
        for (String perm : requiredPerms) {
            // The loop stops at the first denied permission, so the order changes only which check
            // fails first, never the result.
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;   // 任意一项未授予即返回 false
            }
        }
        return true;            // 所有权限均已授予
    }
}
