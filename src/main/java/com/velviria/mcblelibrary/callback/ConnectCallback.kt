/*
 * Listener for a connection flow: a start signal, success with DeviceInfo, BleDevice,
 * BluetoothGatt and an int status, and mac-keyed errors and state changes.
 */
package com.velviria.mcblelibrary.callback

import android.bluetooth.BluetoothGatt
import com.velviria.fastble.data.BleDevice
import com.velviria.mcblelibrary.data.DeviceInfo
import com.velviria.mcblelibrary.data.ErrorInfo

interface ConnectCallback {
    fun onStart()
    fun onConnected(info: DeviceInfo, device: BleDevice, gatt: BluetoothGatt, status: Int)
    fun onError(mac: String, error: ErrorInfo)
    fun onStatusChanged(mac: String, enabled: Boolean)
}
