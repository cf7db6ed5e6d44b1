/*
 * Parses the device's record-settings read into a RecordConfig and picks the next step of the read
 * chain. Byte 0 gives the record delay and byte 2 the interval. With at least 12 bytes, the record
 * and tag timestamps come from bytes 4–7 and 8–11. A record timestamp under 1000 sends the flow to
 * MCManager.requestFactoryTime via ReadFactoryTimeCallback; otherwise MCManager.readDeviceInfo
 * continues with the parsed config.
 */
package com.velviria.mcblelibrary

import android.util.Log
import ble.BaseReadCallback
import com.velviria.fastble.data.BleDevice
import com.velviria.mcblelibrary.callback.DeviceCallback
import com.velviria.mcblelibrary.data.DeviceInfo
import com.velviria.mcblelibrary.data.ErrorInfo
import com.velviria.mcblelibrary.data.MCEnum
import com.velviria.mcblelibrary.data.RecordConfig
import com.velviria.mcblelibrary.data.TemperatureLimits
import com.velviria.mcblelibrary.data.TemperatureStatus
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * 读取记录时间戳指令的回调实现类
 * @param device 需要读取的设备
 * @param callback 回调接口
 * @param model 设备信息模型
 * @param status 温度状态
 * @param limits 温度限制设置
 */
class ReadRecordTimeCallback(
    private val device: BleDevice,
    private val callback: DeviceCallback,
    private val model: DeviceInfo,
    private val status: TemperatureStatus,
    private val limits: TemperatureLimits?
) : BaseReadCallback() {
    override fun onReadSuccess(data: ByteArray?) {
            // A null payload ends the chain with error 113, and no further MCManager call is made.
            if (data == null) {
                Log.e(
                    "MCManager",
                    "onReadSuccess: (2.秒测工具类回调 读取记录时间戳空异常"
                )
                callback.onError(
                    model.mac,
                    ErrorInfo(113, "读取记录时间戳常空")
                )
            } else {
                // 1. 读取周期和记录间隔, 用于赋值recordData
                val recordDelaySecond = MCEnum.MCRecordDelay.fromValue(data[0].toInt())
                // Indexes 0 and 2 are read without a length check, so the payload must be at least
                // three bytes long.
                val recordIntervalSecond = MCEnum.MCRecordInterval.fromValue(data[2].toInt())
                // 2. 原始数据转十六进制字符串
                val hexString = StringBuilder()
                // The whole payload, including bytes that are not parsed, is kept as hex text in
                // the config.
                for (b in data) {
                    hexString.append(ByteToHexTransform().invoke(b))
                }
                val recordData: RecordConfig
                if (data.size >= 12) {
                    // Little-endian: bytes 10 27 00 00 read as 0x00002710 = 10000.
                    val recordTimestamp = ByteBuffer.wrap(data, 4, 4)
                        .order(ByteOrder.LITTLE_ENDIAN)
                        .int

                    val tagTimestamp = ByteBuffer.wrap(data, 8, 4)
                        .order(ByteOrder.LITTLE_ENDIAN)
                        .int
                        recordData = RecordConfig(
                            recordDelaySecond,
                            recordIntervalSecond,
                            recordTimestamp,
                            tagTimestamp,
                            hexString.toString()
                        )
                } else {
                    recordData = RecordConfig(recordDelaySecond, recordIntervalSecond, null, null, hexString.toString())
                }
                // 3.判断记录时间戳
                val second = recordData.recordTimestamp
                // A value under 1000 is too small to be an epoch time, so the timestamps are
                // rebuilt from the factory elapsed time. A null timestamp from a short payload
                // skips this and goes to readDeviceInfo.
                if (second != null && second < 1000) {
                    MCManager.requestFactoryTime(
                        model,
                        device,
                        ReadFactoryTimeCallback(
                            device,
                            callback,
                            model,
                            recordData,
                            status,
                            limits
                        )
                    )
                } else {
                    MCManager.readDeviceInfo(model, device, status, limits, recordData, callback)
                }
            }
    }
    override fun onReadFail() {
        callback.onError(model.mac, ErrorInfo(111, "读取标签信息异常"))
    }

}
