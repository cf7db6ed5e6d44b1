/*
 * Turns the record settings read before a history download into a range of device record indexes
 * for the requested time window. It parses the same byte layout as ReadRecordTimeCallback and
 * stores the config with MCManager.setCurrentTag. It then maps startTime and endTime, given in
 * milliseconds, onto indexes using the interval and the supplied IndexCount. The range goes to
 * MCManager.writeTimeRange, and errors go to MCManager.readTemperatureListCallBack as code 106.
 */
package com.velviria.mcblelibrary

import android.util.Log
import ble.BaseReadCallback
import com.velviria.fastble.data.BleDevice
import com.velviria.mcblelibrary.data.DeviceInfo
import com.velviria.mcblelibrary.data.ErrorInfo
import com.velviria.mcblelibrary.data.MCEnum
import com.velviria.mcblelibrary.data.RecordConfig
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * 读取 温度历史指令的首个回调实现类
 * @param startTime 历史记录开始时间
 * @param endTime 历史记录结束时间
 * @param device 蓝牙设备实例
 * @param index 索引计数器
 * @param model 设备信息
 */
class ReadTemperatureTimeCallback(
    private val startTime: Long,
    private val endTime: Long,
    private val device: BleDevice,
    private val index: IndexCount,
    private val model: DeviceInfo
) : BaseReadCallback() {
        override fun onReadSuccess(data: ByteArray?) {
            // Null data reports error 106 and stops, so no range is written.
            if (data == null) {
                Log.e(
                    "MCManager",
                    "onReadSuccess: (2.秒测工具类回调) STEP 3.5: 读取时间戳数据异常"
                )
                MCManager.readTemperatureListCallBack.onError(
                    model.mac,
                    ErrorInfo(106, "读取温度历史count异常")
                )
            } else {
                // 1. 读取周期和记录间隔
                val recordDelaySecond = MCEnum.MCRecordDelay.fromValue(data[0].toInt())
                val recordIntervalSecond = MCEnum.MCRecordInterval.fromValue(data[2].toInt())
                // 2. 原始数据转十六进制字符串
                val hexString = StringBuilder()
                for (b in data) {
                    hexString.append(ByteToHexTransform().invoke(b))
                }
                val recordData: RecordConfig
                if (data.size >= 12) {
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
                    recordData =
                        RecordConfig(recordDelaySecond, recordIntervalSecond, null, null, hexString.toString())
                }
                // The parsed config is stored on MCManager before the index range is written.
                MCManager.setCurrentTag(recordData)

                // 结束时间到当前时间之间新增的点位个数
                val differ = System.currentTimeMillis() / 1000 - endTime / 1000
                // Integer division drops partial intervals: 330 s since endTime at a 60 s interval
                // gives 5 newer points.
                val beforeCount = (differ / recordData.getIntervalSeconds()).toInt()
                // 结束时间对应的下标
                val latestIndex = index.index - beforeCount
                // 开始时间对应的下标
                val recordStartIndex = latestIndex - (((endTime / 1000 - startTime / 1000) / recordData.getIntervalSeconds()).toInt())
                var startIndex = index.index + 1 - index.count // 设备中可读取的最早下标
                var lag = true // 开始时间对应的下标早于最早下标时为 true
                // Example: index 100 and count 50 make 51 the earliest readable index. With
                // latestIndex 95, a 600 s window at 60 s gives recordStartIndex 85, which is not
                // below 51, so the range starts at 85 and lag is false. A window reaching before
                // index 51 is clamped to 51 with lag true.
                if (recordStartIndex >= startIndex) {
                    startIndex = recordStartIndex
                    lag = false
                }
                val enough = ((endTime / 1000 - startTime / 1000) % recordData.getIntervalSeconds()).toInt() // 表示是否够一个点位
                // The end index moves one past latestIndex only when new points exist after
                // endTime and the window is not a whole number of intervals. For example, a 630 s
                // window at 60 s leaves 30.
                val endIndex = if (beforeCount > 0 && enough > 0) latestIndex + 1 else latestIndex
                val f4Model =
                    MCFFF4Model(startIndex, endIndex, lag)
                f4Model.toString()
                MCManager.writeTimeRange(model, device, f4Model)
            }
        }

        override fun onReadFail() {
            MCManager.readTemperatureListCallBack.onError(
                model.mac,
                ErrorInfo(106, "读取温度历史时间戳失败")
            )
        }
}
