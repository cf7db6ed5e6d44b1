/*
 * Connects first and then writes the record delay, interval and count through
 * MCManager.writeRecordInterval, passing the caller's ConnectionCallback straight in to receive
 * the write result. Start and status changes pass through unchanged. A connection error is
 * replaced by code 104, and its original details are dropped.
 */
package com.velviria.mcblelibrary

import android.bluetooth.BluetoothGatt
import android.util.Log
import com.velviria.fastble.data.BleDevice
import com.velviria.mcblelibrary.callback.ConnectCallback
import com.velviria.mcblelibrary.callback.ConnectionCallback
import com.velviria.mcblelibrary.data.DeviceInfo
import com.velviria.mcblelibrary.data.ErrorInfo
import com.velviria.mcblelibrary.data.MCEnum

class WriteIntervalRetryCallback internal constructor(
    private val callback: ConnectionCallback, // 内部回调
    private val mcId: String, // mc的id
    private val delay: MCEnum.MCRecordDelay, // 延迟记录
    private val interval: MCEnum.MCRecordInterval, // 记录间隔
    private val recordCount: Int? // 记录个数
) : ConnectCallback {
    override fun onStart() {
        callback.onStart()
    }

    /**
     * Unlike WriteIntervalCallback, recordCount may be null here, and no forwarder wraps the
     * callback.
     */
    override fun onConnected(mcModel: DeviceInfo, bleDevice: BleDevice, gatt: BluetoothGatt, status: Int) {
        // 写入 记录间隔 数据
        MCManager.writeRecordInterval(
            mcId,
            mcModel,
            bleDevice,
            delay,
            interval,
            recordCount,
            callback
        )
    }

    override fun onError(mcId: String, exception: ErrorInfo) {
        Log.e("MCManager", "onConnectFail: 写入间隔时,建立连接失败")
        callback.onError(
            mcId,
            ErrorInfo(104, "写入间隔时,建立连接失败")
        )
    }

    override fun onStatusChanged(mcId: String, status: Boolean) {
        Log.e("MCManager", "onDisConnect: $mcId 写入间隔,连接断开")
        callback.onStatusChanged(mcId, status)
    }
}
