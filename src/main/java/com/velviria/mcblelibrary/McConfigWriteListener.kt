/*
 * Chains a factory-config write into a device-info read. Once the write reports a message, the
 * captured model, status, limits, config and DeviceCallback go to MCManager.readDeviceInfo. A
 * write error becomes code 115 on that DeviceCallback.
 */
package com.velviria.mcblelibrary

import android.util.Log
import com.velviria.fastble.data.BleDevice
import com.velviria.mcblelibrary.callback.DeviceCallback
import com.velviria.mcblelibrary.callback.StatusCallback
import com.velviria.mcblelibrary.data.DeviceInfo
import com.velviria.mcblelibrary.data.ErrorInfo
import com.velviria.mcblelibrary.data.RecordConfig
import com.velviria.mcblelibrary.data.TemperatureLimits
import com.velviria.mcblelibrary.data.TemperatureStatus

private const val TAG = "MCManager"

/**
 * 出厂配置写入 成功/失败
 */
internal class McConfigWriteListener(
    private val bleDevice: BleDevice,
    private val listener: DeviceCallback,
    private val mcModel: DeviceInfo,
    private val settings: RecordConfig,
    private val temperatureStatus: TemperatureStatus,
    private val limits: TemperatureLimits?,
) : StatusCallback {
    override fun onStart() {
    }

    /**
     * The mcId argument is unused; the read uses the captured mcModel.
     */
    override fun onMessage(mcId: String) {
        MCManager.readDeviceInfo(mcModel, bleDevice, temperatureStatus, limits, settings, listener)
    }

    override fun onStatusChanged(mcId: String, status: Boolean) {
    }

    override fun onError(mcId: String, exception: ErrorInfo) {
        Log.e(TAG, "onReadSuccess: (2.秒测工具类回调 出厂配置写入异常")
        // The incoming id and ErrorInfo are dropped in favour of mcModel.mac and a fixed code 115.
        listener.onError(mcModel.mac, ErrorInfo(115, "出厂配置写入异常"))
    }
}
