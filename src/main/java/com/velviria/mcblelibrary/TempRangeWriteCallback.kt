/*
 * Connects to a tag and then writes a given temperature range through
 * MCManager.writeTemperatureLimit, passing the StatusCallback along. Start and status events go
 * straight to that callback. A failed connection is logged and reported as ErrorInfo 104, with no
 * retry.
 */
package com.velviria.mcblelibrary

import android.bluetooth.BluetoothGatt
import android.util.Log
import com.velviria.fastble.data.BleDevice
import com.velviria.mcblelibrary.callback.ConnectCallback
import com.velviria.mcblelibrary.callback.StatusCallback
import com.velviria.mcblelibrary.data.DeviceInfo
import com.velviria.mcblelibrary.data.ErrorInfo
import com.velviria.mcblelibrary.data.TemperatureLimits

class TempRangeWriteCallback(
    val callback: StatusCallback,
    val mcId: String,
    val range: TemperatureLimits,
) : ConnectCallback {

    override fun onStart() {
        callback.onStart()
    }

    override fun onConnected(
        mcModel: DeviceInfo,
        bleDevice: BleDevice,
        gatt: BluetoothGatt,
        status: Int
    ) {
        // Uses the constructor's mcId rather than the connected mcModel, and the connected
        // bleDevice.
        MCManager.writeTemperatureLimit(mcId, bleDevice, range, callback)
    }

    override fun onError(mcId: String, exception: ErrorInfo) {
        Log.e("MCManager", "onConnectFail: 写入温度上下限时,建立连接失败")
        val error = ErrorInfo(104, "写入写入温度上下限,建立连接失败")
        // The incoming exception is replaced by a fixed ErrorInfo.
        callback.onError(mcId, error)
    }

    override fun onStatusChanged(mcId: String, isActive: Boolean) {
        Log.e("MCManager", "onDisConnect: $mcId 写入温度上下限,连接断开")
        callback.onStatusChanged(mcId, isActive)
    }
}
