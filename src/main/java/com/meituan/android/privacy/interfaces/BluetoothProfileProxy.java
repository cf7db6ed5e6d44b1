/*
 * Connection-state lookups for Bluetooth devices; matching takes either a profile with an array of
 * states or one states value, and asks for both Bluetooth tokens, while getConnectionState asks
 * only "BlueTooth".
 */
package com.meituan.android.privacy.interfaces;

import android.bluetooth.BluetoothDevice;

import java.util.List;

public interface BluetoothProfileProxy {
    @RequiresPermission("BlueTooth")
    int getConnectionState(BluetoothDevice device, int profile);

    @RequiresPermission(allOf = {"BlueTooth", "BlueTooth.admin"})
    List<BluetoothDevice> getDevicesMatchingConnectionStates(int profile, int[] states);

    @RequiresPermission(allOf = {"BlueTooth", "BlueTooth.admin"})
    List<BluetoothDevice> getDevicesMatchingConnectionStates(int states);
}
