/*
 * Queries connection state for Bluetooth devices under a serviceName, as BluetoothProfileProxy
 * does without one; the matching overloads differ in taking a profile with a states array or a
 * single states int.
 */
package com.meituan.android.privacy.interfaces;

import android.bluetooth.BluetoothDevice;

import java.util.List;

public interface BluetoothManagerProxy {
    @RequiresPermission("BlueTooth")
    int getConnectionState(String serviceName, BluetoothDevice device, int profile);

    @RequiresPermission(allOf = {"BlueTooth", "BlueTooth.admin"})
    List<BluetoothDevice> getDevicesMatchingConnectionStates(String serviceName, int profile, int[] states);

    @RequiresPermission(allOf = {"BlueTooth", "BlueTooth.admin"})
    List<BluetoothDevice> getDevicesMatchingConnectionStates(String serviceName, int states);
}
