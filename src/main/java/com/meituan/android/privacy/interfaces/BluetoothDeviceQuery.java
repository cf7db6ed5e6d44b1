/*
 * Lists devices by profile and sets a device's connection policy, with each method tagged by
 * permission names. Listing needs both Bluetooth names, while setting the policy needs one.
 */
package com.meituan.android.privacy.interfaces;

import android.bluetooth.BluetoothDevice;

import java.util.List;

public interface BluetoothDeviceQuery {

    @RequiresPermission(allOf = {"BlueTooth","BlueTooth.admin"})
    List<BluetoothDevice> getConnectedDevices(int profile);

    @RequiresPermission(allOf = {"BlueTooth","BlueTooth.admin"})
    List<BluetoothDevice> getDevicesMatchingStates(int profile,int[] states);

    @RequiresPermission("BlueTooth")
    int setConnectionPolicy(BluetoothDevice device, int connectionPolicy);
}
