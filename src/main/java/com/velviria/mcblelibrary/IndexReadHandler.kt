/*
 * Handles the same two-integer read as HistoryIndexReadHandler, but it notifies no listener.
 * Instead it passes the parsed IndexCount and the captured start/end window on to
 * MCManager.writeHistoryCommand. Null data or a failed read end the flow with error 106.
 */
package com.velviria.mcblelibrary

import android.util.Log
import com.velviria.fastble.data.BleDevice
import com.velviria.mcblelibrary.data.DeviceInfo
import com.velviria.mcblelibrary.data.ErrorInfo
import java.nio.ByteBuffer
import java.nio.ByteOrder

private const val TAG = "MCManager"

/**
 * 读取出index后 成功/失败
 */
internal class IndexReadHandler(
    private val mcModel: DeviceInfo,
    private val bleDevice: BleDevice,
    private val startTime: Long,
    private val endTime: Long
) : c.e_2() {

    override fun a(data: ByteArray?) {
        if (data != null) {
            // Bytes 0-3 and 4-7 are read as little-endian ints, so data shorter than 8 bytes makes
            // wrap throw.
            val indexCount = IndexCount(
                "${data.joinToString("", transform = ByteToHexTransform())}",
                ByteBuffer.wrap(data, 0, 4).order(ByteOrder.LITTLE_ENDIAN).int,
                ByteBuffer.wrap(data, 4, 4).order(ByteOrder.LITTLE_ENDIAN).int)
            indexCount.toString()

            // startTime and endTime are forwarded unchanged.
            MCManager.writeHistoryCommand(mcModel, bleDevice, indexCount, startTime, endTime)
        } else {
            Log.e(TAG, "onReadSuccess: (2.秒测工具类回调) STEP 3: 读取index数据异常")
            // 读取历史数据失败
            MCManager.readTemperatureListCallBack.onError(mcModel.mac, ErrorInfo(106, "读取温度历史count异常"))
        }
    }

    override fun a() {
        Log.e(TAG, "onReadFailure: (2.秒测工具类回调) STEP 3: 读取index数据失败")
        // 读取历史数据失败
        MCManager.readTemperatureListCallBack.onError(mcModel.mac, ErrorInfo(106, "读取温度历史count失败"))
    }
}
