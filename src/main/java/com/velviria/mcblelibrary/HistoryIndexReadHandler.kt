/*
 * Handles the result of a read that returns two little-endian 32-bit integers. Valid data becomes
 * an IndexCount, which goes with the captured status, limits, config and firmware version in one
 * DeviceCallback.onDeviceData call. Null data or a failed read report error 106 through
 * MCManager's shared list callback.
 */
package com.velviria.mcblelibrary

import android.util.Log
import com.velviria.mcblelibrary.callback.DeviceCallback
import com.velviria.mcblelibrary.data.DeviceInfo
import com.velviria.mcblelibrary.data.ErrorInfo
import com.velviria.mcblelibrary.data.RecordConfig
import com.velviria.mcblelibrary.data.TemperatureLimits
import com.velviria.mcblelibrary.data.TemperatureStatus
import java.nio.ByteBuffer
import java.nio.ByteOrder

private const val TAG = "MCManager"

/**
 * 读取出index后 成功/失败
 */
internal class HistoryIndexReadHandler(
    private val mcModel: DeviceInfo,
    private val listener: DeviceCallback,
    private val temperatureStatus: TemperatureStatus,
    private val limits: TemperatureLimits?,
    private val settings: RecordConfig,
    private val firmwareVersion: String
) : c.e_2() {

    override fun a(data: ByteArray?) {
        if (data != null) {
            // Needs at least 8 bytes, or wrap throws IndexOutOfBoundsException. For example, 0A 00
            // 00 00 05 00 00 00 gives 10 and 5. The first argument is every byte run through
            // ByteToHexTransform and joined with no separator.
            val indexCount = IndexCount(
                "${data.joinToString("", transform = ByteToHexTransform())}",
                ByteBuffer.wrap(data, 0, 4).order(ByteOrder.LITTLE_ENDIAN).int,
                ByteBuffer.wrap(data, 4, 4).order(ByteOrder.LITTLE_ENDIAN).int)
            listener.onDeviceData(mcModel, temperatureStatus, limits, settings, firmwareVersion, indexCount)
            indexCount.toString()
        } else {
            // Failures skip the listener and go to the shared MCManager.readTemperatureListCallBack as
            // code 106.
            Log.e(TAG, "onReadSuccess: (2.秒测工具类回调) STEP 3: 读取index数据异常")
            // 读取历史数据失败
            MCManager.readTemperatureListCallBack.onError(mcModel.mac, ErrorInfo(106, "读取温度历史count异常"))
        }
    }

    /**
     * Same code 106 as the null-data case; only the message text differs.
     */
    override fun a() {
        Log.e(TAG, "onReadFailure: (2.秒测工具类回调) STEP 3: 读取index数据失败")
        // 读取历史数据失败
        MCManager.readTemperatureListCallBack.onError(mcModel.mac, ErrorInfo(106, "读取温度历史count失败"))
    }
}
