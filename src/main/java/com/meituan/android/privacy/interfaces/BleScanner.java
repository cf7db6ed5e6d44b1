/*
 * Mirrors the Android BluetoothLeScanner start and stop calls for both PendingIntent and
 * ScanCallback delivery. Each method is tagged with the permission names it requires.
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
public interface BleScanner {

    /**
     * Returns an int status code, unlike the void start that takes a callback; filters and
     * settings may be null.
     */
    @RequiresPermission(allOf = {"BlueTooth", "BlueTooth.admin", "Locate.once"})
    int startScan(@Nullable List<ScanFilter> filters, @Nullable ScanSettings settings, @NonNull PendingIntent callbackIntent);

    @RequiresPermission("BlueTooth.admin")
    void stopScan(PendingIntent callbackIntent);

    @RequiresPermission(allOf = {"BlueTooth", "BlueTooth.admin", "Locate.once"})
    void stopBleScan(ScanCallback callback);

    @RequiresPermission(allOf = {"BlueTooth", "BlueTooth.admin", "Locate.once"})
    void startScanWithCallback(List<ScanFilter> filters, ScanSettings settings, ScanCallback callback);

    @RequiresPermission("BlueTooth.admin")
    void stopScanWithCallback(ScanCallback callback);

    /**
     * The only method with no required-permission tag.
     */
    void unregisterScanCallback(ScanCallback callback);
}
