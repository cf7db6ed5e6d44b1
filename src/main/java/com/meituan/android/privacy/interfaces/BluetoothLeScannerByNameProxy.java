/*
 * Offers the same scan operations as BluetoothLeScannerProxy, but each call carries a serviceName
 * string as its first argument. SystemServiceProxyFactory.getBluetoothLeScanner returns this type
 * without taking a name, so the name travels with every call. Start calls list three permission
 * tokens; stops list only "BlueTooth.admin".
 */
package com.meituan.android.privacy.interfaces;

import android.app.PendingIntent;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.List;

public interface BluetoothLeScannerByNameProxy {

    @RequiresPermission(allOf = {"BlueTooth", "BlueTooth.admin", "Locate.once"})
    void startScan(String serviceName, ScanCallback callback);

    @RequiresPermission(allOf = {"BlueTooth", "BlueTooth.admin", "Locate.once"})
    void startScan(String serviceName, List<ScanFilter> filters, ScanSettings settings, ScanCallback callback);

    /**
     * The PendingIntent form returns an int status and delivers results through the intent; end it
     * with the stopScan overload that takes the same intent.
     */
    @RequiresPermission(allOf = {"BlueTooth", "BlueTooth.admin", "Locate.once"})
    int startScan(String serviceName, @Nullable List<ScanFilter> filters, @Nullable ScanSettings settings, @NonNull PendingIntent callbackIntent);

    @RequiresPermission("BlueTooth.admin")
    void stopScan(String serviceName, ScanCallback callback);

    @RequiresPermission("BlueTooth.admin")
    void stopScan(String serviceName, PendingIntent callbackIntent);

    void flushPendingScanResults(String serviceName, ScanCallback callback);
}
