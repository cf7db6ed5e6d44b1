/*
 * Collects one temperature history download from notifications. Each packet holds a little-endian
 * 4-byte start index followed by 2-byte readings; these are decoded, appended to the shared
 * temperatures list without exceeding maxCount, timestamped by
 * BleDataParser.buildTemperatureModels and added to MCManager.temperatureModelList, with progress
 * reported after every packet. Once maxCount is reached, handleTemperatureRead receives the index
 * after f4Model.endIndex, and failures report error 108.
 */
package com.velviria.mcblelibrary

import android.util.Log
import c.d_2
import com.velviria.fastble.data.BleDevice
import com.velviria.mcblelibrary.data.DeviceInfo
import com.velviria.mcblelibrary.data.ErrorInfo
import e.a_2
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

class NotifyCallback(
    private val tagModel: DeviceInfo,
    private val temperatures: ArrayList<Double>,
    private val maxCount: Int,
    private val f4Model: MCFFF4Model,
    private val device: BleDevice
) : d_2() {
    override fun a() {}

    override fun a(exception: a_2?) {
        Log.e("MCManager", "onNotifyFailure: (2.秒测工具类回调) STEP 5: 读取Notify 失败 $exception")
        MCManager.readTemperatureListCallBack.onError(tagModel.mac, ErrorInfo(108, "读取Notify失败"))
    }

    override fun a(data: ByteArray?) {
        // The timer is stopped on every packet and restarted only for non-null data, so a null
        // packet leaves it stopped.
        MCManager.temperatureReadingTimer.cancel()
        if (data == null) {
            Log.e("MCManager", "onCharacteristicChanged: (2.秒测工具类回调) STEP 5: 读取Notify 数据异常 null")
            MCManager.readTemperatureListCallBack.onError(tagModel.mac, ErrorInfo(108, "读取Notify数据异常"))
        } else {
            MCManager.temperatureReadingTimer.start2()

            // A packet must hold at least four bytes for the index.
            val index = ByteBuffer.wrap(data, 0, 4).order(ByteOrder.LITTLE_ENDIAN).int
            val notifyData = data.copyOfRange(4, data.size)

            // 步骤1: 转换数据
            val size = notifyData.size
            val dataConversion: MutableList<Double> = mutableListOf()
            var i = 0
            val df = DecimalFormat("#0.00", DecimalFormatSymbols(Locale.US)) // 保留两位小数

            // The payload length must be even because i+1 is read; e.g. 0xC4 0x09 decodes to 25.0,
            // and the unmasked high byte allows negative readings.
            while (i < size) {
                // 低字节在前，高字节在后，注意小端序
                var temp = (notifyData[i].toInt() and 0xFF or (notifyData[i+1].toInt() shl 8)) / 100.0
                dataConversion.add(df.format(temp).toDouble()) // 格式化为两位小数
                i += 2 // 每次跳过2个字节
            }

            val count = size / 2
            val temps = dataConversion.toList()

            Log.e("MCManager", "onCharacteristicChanged: 本次Index: $index")

            // Surplus readings are dropped from the end, e.g. 95 stored, a packet of 10 and
            // maxCount 100 keep only the first 5.
            if (temperatures.size + temps.size > maxCount) {
                val remove = (temperatures.size + temps.size) - maxCount
                val temp = temps.subList(0, temps.size - remove)
                val tempCount = temp.size

                temperatures.addAll(temp)

                val models = BleDataParser.buildTemperatureModels(
                    MCManager.mStartTime,
                    MCManager.mEndTime,
                    index,
                    MCManager.currentTagFFF2,
                    f4Model,
                    temp
                )

                MCManager.temperatureModelList.addAll(models)
            } else {
                temperatures.addAll(temps)

                val models = BleDataParser.buildTemperatureModels(
                    MCManager.mStartTime,
                    MCManager.mEndTime,
                    index,
                    MCManager.currentTagFFF2,
                    f4Model,
                    temps
                )

                MCManager.temperatureModelList.addAll(models)
            }

            // 更新进度和 UI
            MCManager.readTemperatureListCallBack.onRecordsReceived(temperatures.size, maxCount, MCManager.temperatureModelList)
            if (temperatures.size >= maxCount) {
                MCManager.handleTemperatureRead(tagModel, device, f4Model.endIndex + 1)
            }
        }
    }
}
