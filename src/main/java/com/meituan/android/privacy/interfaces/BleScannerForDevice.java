/*
 * Offers the same scan calls as BleScanner, but each takes a leading permission string alongside
 * the usual filters, settings, intent or callback. The permission tags match BleScanner's method
 * by method.
 */
package com.meituan.android.privacy.interfaces;

import android.app.PendingIntent;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.List;

/**
 * 蓝牙扫描包裹接口
 */
public interface BleScannerForDevice {

    /**
     * Only this intent-based start returns an int; filters and settings may be null, but the
     * intent must not be.
     */
    @RequiresPermission(allOf = {"BlueTooth", "BlueTooth.admin", "Locate.once"})
    int startScanForDevice(String permission, @Nullable List<ScanFilter> filters, @Nullable ScanSettings settings, @NonNull PendingIntent callbackIntent);

    @RequiresPermission("BlueTooth.admin")
    void stopScanForDevice(String permission, PendingIntent callbackIntent);

    @RequiresPermission(allOf = {"BlueTooth", "BlueTooth.admin", "Locate.once"})
    void stopBleScanForDevice(String permission, ScanCallback callback);

    @RequiresPermission(allOf = {"BlueTooth", "BlueTooth.admin", "Locate.once"})
    void startScanWithCallbackForDevice(String permission, List<ScanFilter> filters, ScanSettings settings, ScanCallback callback);

    @RequiresPermission("BlueTooth.admin")
    void stopScanWithCallbackForDevice(String permission, ScanCallback callback);

    /**
     * Carries no required-permission tag, unlike the other five methods.
     */
    void unregisterScanCallbackForDevice(String permission, ScanCallback callback);
}
