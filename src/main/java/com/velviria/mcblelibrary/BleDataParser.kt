/*
 * Decodes and encodes the tag's byte formats: parseTagVersion maps an advertised name to a tag
 * model, parseTemperatureModel turns a little-endian temperature record into an MCFFFBModel,
 * encodeTagModel packs a RecordConfig into a frame, and buildTemperatureModels gives each
 * downloaded reading a timestamp. The object holds no state, so its methods can be called in any
 * order.
 */
package com.velviria.mcblelibrary

import android.util.Log
import com.velviria.mcblelibrary.data.MCEnum
import com.velviria.mcblelibrary.data.RecordConfig
import com.velviria.mcblelibrary.data.TemperatureReading
import java.nio.ByteBuffer
import java.nio.ByteOrder

object BleDataParser {
    /**
     * 根据 FastBle BleDevice 的 name 判断版本号
     */
    fun parseTagVersion(name: String): MCEnum.TagVersion = when (name.uppercase()) {
        "MOT-U104" -> MCEnum.TagVersion.MINI
        "MOT-U104-A" -> MCEnum.TagVersion.MINI_A
        "MOT-U104-B" -> MCEnum.TagVersion.MINI_B
        "MOT-U202" -> MCEnum.TagVersion.PRO
        "MOT-U202-3" -> MCEnum.TagVersion.PRO2
        "MOT-U202-5" -> MCEnum.TagVersion.PRO100
        "MOT-U202-7" -> MCEnum.TagVersion.PRO_SEA
        "MOT-U401" -> MCEnum.TagVersion.SMALL_CMS
        "MOT-U401-3" -> MCEnum.TagVersion.SMALL_CMS2
        "MOT-U403" -> MCEnum.TagVersion.BIG_CMS
        "MOT-U403-3" -> MCEnum.TagVersion.BIG_CMS2
        "MOT-U212" -> MCEnum.TagVersion.PRO3
        else -> MCEnum.TagVersion.NULL
    }

    /**
     * 将ByteArray转为16进制字符串方法
     */
    fun bytesToHex(bytes: ByteArray): String =
        bytes.joinToString("") { "%02X".format(it) }

    /**
     * 解析温度信息
     */
    fun parseTemperatureModel(scanRecord: ByteArray): MCFFFBModel {
        // Each 16-bit field is little-endian with only the low byte masked, so the high byte
        // carries the sign, e.g. 0xC4 0x09 gives 2500 and 25.0 while 0x18 0xFC gives -1000 and
        // -10.0.
        var maxTemperature = (scanRecord[0].toInt() and 0xFF or (scanRecord[1].toInt() shl 8)) / 100.0
        var minTemperature = (scanRecord[2].toInt() and 0xFF or (scanRecord[3].toInt() shl 8)) / 100.0
        val status = scanRecord[4].toInt()
        var battery = (scanRecord[5].toInt() and 0xFF).toDouble()
        var currentTemperature = (scanRecord[6].toInt() and 0xFF or (scanRecord[7].toInt() shl 8)) / 100.0
        var day: Int? = null
        var voltage: Double? = null

        // A record longer than eight bytes must hold at least twelve, because day and voltage are
        // read as signed little-endian shorts from bytes 8–9 and 10–11, e.g. voltage 3300 gives
        // 3.3.
        if (scanRecord.size > 8) {
            day = ByteBuffer.wrap(scanRecord, 8, 2).order(ByteOrder.LITTLE_ENDIAN).short.toInt()
            voltage = ByteBuffer.wrap(scanRecord, 10, 2).order(ByteOrder.LITTLE_ENDIAN).short / 1000.0
        } else {
            // Eight-byte records scale the raw battery byte here and cap it only from above, e.g.
            // raw 150 gives 37.0 and raw 200 gives 192, capped to 100.
            battery = battery * 3.1 - 428
            if (battery > 100) battery = 100.0
        }

        val hex = bytesToHex(scanRecord)
        return MCFFFBModel(
            maxTemperature, minTemperature, status, battery, currentTemperature, day, voltage, hex
        ).apply {
            toString()
        }
    }

    /**
     * With a timestamp the frame is 13 bytes (interval, zero, delay, zero, the timestamp
     * little-endian in D5–D8, then five zeros); without one it is only the first four bytes, and
     * interval and delay keep only their low 8 bits.
     */
    fun encodeTagModel(model: RecordConfig): ByteArray {
        val interval = model.interval.value.toByte()
        val delay = model.delay.value.toByte()

        val timestamp = model.recordTimestamp

        if (timestamp != null) {
            val timeBytes = intToBytes(timestamp)
            val bytesHex = bytesToHex(timeBytes)
            val byteArray = byteArrayOf(
                interval,   // D1
                0x00,       // D2
                delay,      // D3
                0x00,       // D4
                *timeBytes, // D5-D8
                0x00,       // D9
                0x00,       // D10
                0x00,       // D11
                0x00,       // D12
                0x00        // D13
            )
            val size = byteArray.size
            val bytesHex1 = bytesToHex(byteArray)
            return byteArray
        } else {
            return byteArrayOf(interval, 0x00, delay, 0x00)
        }
    }

    /**
     * Least significant byte first, e.g. 0x12345678 gives 78 56 34 12.
     */
    fun intToBytes(value: Int): ByteArray {
        return byteArrayOf(
            (value and 0xFF).toByte(),
            (value shr 8 and 0xFF).toByte(),
            (value shr 16 and 0xFF).toByte(),
            (value shr 24 and 0xFF).toByte()
        )
    }

    /**
     * Here index is the packet's first absolute index, and f4Model's startIndex..endIndex is the
     * whole requested range; both times arrive in milliseconds and are cut to whole seconds.
     */
    fun buildTemperatureModels(
        startTimestamp: Long,
        endTimestamp: Long,
        index:Int,
        f2Model: RecordConfig,
        f4Model: MCFFF4Model,
        temperatures: List<Number>
    ): ArrayList<TemperatureReading> {
        val temperatureModels = arrayListOf<TemperatureReading>()

        val startTime = startTimestamp / 1000
        val endTime = endTimestamp / 1000
        val interval = f2Model.getIntervalSeconds()

        for ((i, temperature) in temperatures.withIndex()) {

            val currentIndex = index + i
            Log.e("MCDataParsing", "本轮index:$index 当前Index: ${currentIndex}")

            // Counts back from endTime by endIndex minus currentIndex intervals, e.g. range 0..9,
            // index 6 and i 1 give currentIndex 7, totalCount 2 and endTime minus two intervals.
            val currentTime: Long = if (f4Model.descending) {
                // 反推（从后往前补）
                val totalCount = (f4Model.endIndex - f4Model.startIndex + 1 - 1 - (index - f4Model.startIndex) - i)
                Log.e("MCDataParsing", "温度时间反推 $totalCount")
                endTime - totalCount * interval
            } else {
                // 正推（从前往后补）
                Log.e("MCDataParsing", "温度时间正推")
                // Counts forward from startTime, e.g. startIndex 0, index 4, i 2, interval 60 and
                // startTime 1000 give 1360.
                startTime + (index - f4Model.startIndex + i) * interval
            }

            // Times past endTime are set to endTime, so several trailing readings can share it;
            // earlier times are left as computed.
            if (currentTime > endTime){
                Log.e("MCDataParsing", "温度时间末位>结束时间, 强制修改末位时间 = 结束时间")
                temperatureModels.add(
                    TemperatureReading(
                        temperature = temperatures[i].toDouble(),
                        time = endTime,
                        index = currentIndex
                    )
                )
            } else{
                temperatureModels.add(
                    TemperatureReading(
                        temperature = temperatures[i].toDouble(),
                        time = currentTime,
                        index = currentIndex
                    )
                )
            }

        }

        return temperatureModels
    }
}
