package com.velviria.mcblelibrary

import android.bluetooth.BluetoothGatt
import android.util.Log
import com.velviria.fastble.data.BleDevice
import com.velviria.mcblelibrary.callback.ConnectCallback
import com.velviria.mcblelibrary.callback.StatusCallback
import com.velviria.mcblelibrary.data.DeviceInfo
import com.velviria.mcblelibrary.data.ErrorInfo
import com.velviria.mcblelibrary.data.MCEnum
import com.velviria.mcblelibrary.data.TemperatureLimits

/**
 * 写入 记录间隔 消息的回调实现类
 * @param callback 回调函数
 * @param mcId MC设备ID
 * @param delay 延迟记录时间
 * @param interval 记录间隔
 * @param recordCount 记录次数
 * @param limits 温度限制
 */
class WriteIntervalCallback internal constructor(
    private val callback: StatusCallback,
    private val mcId: String,
    private val delay: MCEnum.MCRecordDelay,
    private val interval: MCEnum.MCRecordInterval,
    private val recordCount: Int,
    private val limits: TemperatureLimits
) : ConnectCallback {
    override fun onStart() {
        callback.onStart()
    }

    /**
     * The interval is written only after the connection succeeds. McCallbackForwarder receives the
     * result along with limits and mcId.
     */
    override fun onConnected(mcModel: DeviceInfo, bleDevice: BleDevice, gatt: BluetoothGatt, status: Int) {
        MCManager.writeRecordInterval(
            mcId,
            mcModel,
            bleDevice,
            delay,
            interval,
            recordCount,
            McCallbackForwarder(bleDevice, callback, limits, mcId)
        )
    }

    /**
     * The connection's own error is dropped and replaced by code 104. The mcId reported is the one
     * passed in here.
     */
    override fun onError(mcId: String, exception: ErrorInfo) {
        Log.e(
            "MCManager",
            "onConnectFail: 写入间隔时,建立连接失败"
        )
        callback.onError(mcId,
            ErrorInfo(104, "写入间隔时,建立连接失败")
        )
    }

    /**
     * Disconnects are only logged and passed through; no retry happens here.
     */
    override fun onStatusChanged(mcId: String, status: Boolean) {
        Log.e("MCManager", "onDisConnect: $mcId 写入间隔,连接断开")
        callback.onStatusChanged(mcId, status)
    }
}
