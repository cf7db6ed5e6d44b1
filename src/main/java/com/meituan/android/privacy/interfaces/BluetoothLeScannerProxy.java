/*
 * Declares BLE scanning over android.bluetooth.le with the same operations as
 * BluetoothLeScannerByNameProxy minus the serviceName argument;
 * SystemServiceProxyFactory.getBluetoothLeScannerFor takes the name once and may return null.
 */
package com.meituan.android.privacy.interfaces;

import android.app.PendingIntent;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.List;

public interface BluetoothLeScannerProxy {

    @RequiresPermission(allOf = {"BlueTooth", "BlueTooth.admin", "Locate.once"})
    void startScan(ScanCallback callback);

    @RequiresPermission(allOf = {"BlueTooth", "BlueTooth.admin", "Locate.once"})
    void startScan(List<ScanFilter> filters, ScanSettings settings, ScanCallback callback);

    @RequiresPermission(allOf = {"BlueTooth", "BlueTooth.admin", "Locate.once"})
    int startScan(@Nullable List<ScanFilter> filters, @Nullable ScanSettings settings, @NonNull PendingIntent callbackIntent);

    /**
     * Pass the same ScanCallback used to start the scan; flushPendingScanResults also keys on that
     * callback and lists no permission token.
     */
    @RequiresPermission("BlueTooth.admin")
    void stopScan(ScanCallback callback);

    @RequiresPermission("BlueTooth.admin")
    void stopScan(PendingIntent callbackIntent);

    void flushPendingScanResults(ScanCallback callback);
}
