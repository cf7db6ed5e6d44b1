/*
 * Relays connection events for one DeviceInfo to a ConnectCallback and keeps MCManager's status in
 * step: NORMAL after a failure or state change, CONNECT with the tag's mac after a connection.
 */
package com.velviria.mcblelibrary

import android.bluetooth.BluetoothGatt
import c.b_2
import com.velviria.fastble.data.BleDevice
import com.velviria.mcblelibrary.callback.ConnectCallback
import com.velviria.mcblelibrary.data.DeviceInfo
import com.velviria.mcblelibrary.data.ErrorInfo
import com.velviria.mcblelibrary.data.MCEnum
import e.a_2

class ExceptionCallback(val callback: ConnectCallback, val tagModel: DeviceInfo) : b_2() {

    override fun a(exception: a_2?) {
        MCManager.status = MCEnum.MCManagerStatus.NORMAL
        // The exception must be non-null; the !! throws before onError is reached.
        val errorInfo = ErrorInfo(exception!!.code, exception.description)
        callback.onError(tagModel.mac, errorInfo)
    }

    override fun a() {
        callback.onStart()
    }

    override fun a(device: BleDevice, gatt: BluetoothGatt, status: Int) {
        MCManager.updateStatus(MCEnum.MCManagerStatus.CONNECT, tagModel.mac)
        callback.onConnected(tagModel, device, gatt, status)
    }

    override fun a(isActive: Boolean, device: BleDevice, gatt: BluetoothGatt?, status: Int) {
        // Status returns to NORMAL whether isActive is true or false.
        MCManager.updateStatus(MCEnum.MCManagerStatus.NORMAL)
        callback.onStatusChanged(tagModel.mac, isActive)
    }
}
