/*
 * Offers the same three operations as BluetoothDeviceQuery, with an extra leading key string on
 * each call and the same permission tag for each method.
 */
package com.meituan.android.privacy.interfaces;

import android.bluetooth.BluetoothDevice;

import java.util.List;

public interface BluetoothDeviceQueryByKey {
    @RequiresPermission(allOf = {"BlueTooth", "BlueTooth.admin"})
    List<BluetoothDevice> getConnectedDevicesForKey(String key, int profile);

    @RequiresPermission(allOf = {"BlueTooth", "BlueTooth.admin"})
    List<BluetoothDevice> getDevicesMatchingStatesForKey(String key, int profile, int[] states);

    @RequiresPermission("BlueTooth")
    int setConnectionPolicyForKey(String key, BluetoothDevice device, int connectionPolicy);
}
