/*
 * Handles the factory-time read that ReadRecordTimeCallback starts when the stored record
 * timestamp is implausibly small. It rebuilds the record and tag timestamps from the device's
 * elapsed time since leaving the factory. It then asks MCManager for the temperature header,
 * handing a McConfigWriteListener the same device, config, status and limits.
 */
package com.velviria.mcblelibrary

import android.util.Log
import com.velviria.fastble.data.BleDevice
import com.velviria.mcblelibrary.callback.DeviceCallback
import com.velviria.mcblelibrary.callback.ReadyCallback
import com.velviria.mcblelibrary.data.DeviceInfo
import com.velviria.mcblelibrary.data.ErrorInfo
import com.velviria.mcblelibrary.data.RecordConfig
import com.velviria.mcblelibrary.data.TemperatureLimits
import com.velviria.mcblelibrary.data.TemperatureStatus

/**
 * 读取出厂记录时间戳的回调
 * @param device 蓝牙设备
 * @param callback DeviceCallback
 * @param model MC设备信息
 * @param recordData RecordConfig
 * @param status TemperatureStatus
 * @param limits TemperatureLimits
 */
class ReadFactoryTimeCallback (
    private val device: BleDevice,
    private val callback: DeviceCallback,
    private val model: DeviceInfo,
    private val recordData: RecordConfig,
    private val status: TemperatureStatus,
    private val limits: TemperatureLimits?
) : ReadyCallback {
    /**
     * onReady is reported as error 113, meaning the factory configuration is absent.
     */
    override fun onReady() {
        callback.onError(model.mac, ErrorInfo(113, "出厂未配置, 读取记录时间戳常空"))
    }

    /**
     * Example: day 1 and second 600 give 87000 elapsed seconds, so at now = 1000000 the record
     * timestamp becomes 913000.
     */
    override fun onDataReceived(mcff01Model: MCFF01Model) {
        Log.e(
            "MCManager",
            "onFinished: (2.秒测工具类回调) 读取出厂记录时间戳"
        )
        // 记录时间戳 = 当前时间 - 出厂以来经过的秒数
        recordData.recordTimestamp =
            ((System.currentTimeMillis() / 1000).toInt()
                - (mcff01Model.day * 24 * 60 * 60 + mcff01Model.second))
        // 标签时间戳取当前时间
        recordData.tagTimestamp = ((System.currentTimeMillis() / 1000).toInt())
        MCManager.requestTemperatureHeader(
            model,
            device,
            recordData.recordTimestamp ?: 0,
            McConfigWriteListener(device, callback, model, recordData, status, limits)
        )
    }
}
