/*
 * Turns scan results into DeviceInfo records. A result is kept only when it has a non-empty name
 * other than "NULL" and a scan record of at least 31 bytes; bytes 11–30 split into a 6-byte MAC,
 * shown as hex, and 14 data bytes decoded by position. Each accepted device goes to
 * MCManager.mcModelList, its BleDevice to MCManager.connectedDevices, and then to
 * listener.onDevice; a successful enable also sets MCManager to SCAN.
 */
package com.velviria.mcblelibrary

import c.f_2
import com.velviria.fastble.data.BleDevice
import com.velviria.mcblelibrary.callback.BatchCallback
import com.velviria.mcblelibrary.data.DeviceInfo
import com.velviria.mcblelibrary.data.MCEnum
import com.velviria.mcblelibrary.utils.BleStrings
import java.math.BigDecimal
import java.math.RoundingMode
import java.nio.ByteBuffer
import java.nio.ByteOrder

class ScanCallback2(@JvmField val listener: BatchCallback) : f_2() {

    override fun b(success: Boolean) {
        if (success) {
            MCManager.updateStatus(MCEnum.MCManagerStatus.SCAN)
        }
        listener.onEnabled(success)
    }

    override fun a(bleDevice: BleDevice) {
        parseDevice(bleDevice)
    }

    private fun parseDevice(bleDevice: BleDevice) {
        val device = bleDevice.a
        val scanRecord = bleDevice.b
        val mac = bleDevice.b()
        val rssi = bleDevice.c
        val name = bleDevice.a() ?: return
        if (name.isEmpty() || name.uppercase() == "NULL") return
        if (scanRecord == null || scanRecord.size < 31) return
        val bytesHex = BleDataParser.bytesToHex(scanRecord)

        val major = BleDataParser.bytesToHex(byteArrayOf(scanRecord[10], scanRecord[9]))
        val version = BleDataParser.parseTagVersion(name)
        // Data byte offsets: 0–1 max, 2–3 min, 4–7 intDayOrLEDTIMES, 8 status, 9 battery, 10–11
        // voltage, 12 flags, 13 isMag.
        val cutMajor = scanRecord.copyOfRange(11, 31)
        val bleMac = BleDataParser.bytesToHex(cutMajor.copyOfRange(0, 6))
        val temperatureData = cutMajor.copyOfRange(6, 20)

        // A signed little-endian 16-bit value divided by 100 and rounded half-up to two places,
        // e.g. 0xE8 0x03 gives 1000 and 10.0.
        val maxTemperature = (temperatureData[0].toInt() and 0xFF or (temperatureData[1].toInt() shl 8))
        val maxTemperatureBigDecimal = BigDecimal(maxTemperature).divide(BigDecimal(100.0), 2, RoundingMode.HALF_UP)
        val maxTemperatureDouble = maxTemperatureBigDecimal.toDouble()

        val minTemperature = (temperatureData[2].toInt() and 0xFF or (temperatureData[3].toInt() shl 8))
        val minTemperatureBigDecimal = BigDecimal(minTemperature).divide(BigDecimal(100.0), 2, RoundingMode.HALF_UP)
        val minTemperatureDouble = minTemperatureBigDecimal.toDouble()

        // PRO3 reads an unsigned 24-bit value from bytes 4–6, leaving byte 7 for stateValue, e.g.
        // 0x10 0x27 0x00 gives 10000; other versions read a signed 32-bit int from bytes 4–7 and
        // set stateValue to 0.
        val intDayOrLEDTIMES = if (version == MCEnum.TagVersion.PRO3) {
            (temperatureData[4].toInt() and 0xFF) or
                    ((temperatureData[5].toInt() and 0xFF) shl 8) or
                    ((temperatureData[6].toInt() and 0xFF) shl 16)
        } else {
            // 其他字节按小端处理
            ByteBuffer.wrap(temperatureData, 4, 4).order(ByteOrder.LITTLE_ENDIAN).int
        }

        // 状态 自定义的位
        val stateValue: Byte = if (version == MCEnum.TagVersion.PRO3) {
            // byte[7] 按原本方式解析为 signed byte
            temperatureData[7]
        } else {
            0
        }

        val status = temperatureData[8]

        var battery = (temperatureData[9].toInt() and 0xFF).toDouble()

        // Only these three versions scale the raw battery byte and cap it at 100; all others
        // report the byte as is, 0 to 255.
        if (version == MCEnum.TagVersion.PRO || version == MCEnum.TagVersion.BIG_CMS || version == MCEnum.TagVersion.SMALL_CMS) {
            battery = battery * 3.1 - 428 // 计算电池电量
            if (battery > 100) battery = 100.0
        }

        // The high byte is not masked, so the value is signed; e.g. 0x4A 0x01 gives 330 and 3.3.
        val voltage12 = (temperatureData[10].toInt() and 0xFF) or (temperatureData[11].toInt() shl 8)
        val voltageBigDecimal = BigDecimal(voltage12).divide(BigDecimal(100.0), 2, RoundingMode.HALF_UP)
        val voltageDouble = voltageBigDecimal.toDouble()

        val flags = temperatureData[12]
        val isMag = temperatureData[13]

        val rawString = BleDataParser.bytesToHex(cutMajor)

        val deviceInfo = DeviceInfo(
            bleMac,
            name,
            rssi,
            voltageDouble,
            battery,
            maxTemperatureDouble,
            minTemperatureDouble,
            stateValue.toInt(),
            intDayOrLEDTIMES,
            isMag.toInt(),
            flags.toInt(),
            status.toInt(),
            version,
            rawString
        )

        deviceInfo.toString()

        // Both lists are appended on every accepted advertisement, and this code does not check
        // for repeats.
        MCManager.mcModelList.add(deviceInfo)

        MCManager.connectedDevices.add(bleDevice) // 将连接的设备加入缓存
        listener.onDevice(deviceInfo)
    }
}
