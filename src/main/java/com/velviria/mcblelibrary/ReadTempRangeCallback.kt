/*
 * Decodes upper and lower temperature limits from a read payload into TemperatureLimits, keeping a
 * hex copy of the raw bytes. It then hands them with the earlier TemperatureStatus to
 * writeLimitConfig. A null payload reports ErrorInfo 112, and a failed read reports 111. The
 * payload needs at least 4 bytes: max in bytes 0–1 and min in bytes 2–3.
 */
package com.velviria.mcblelibrary

import android.util.Log
import blecallback.BleReadCallback
import com.velviria.fastble.data.BleDevice
import com.velviria.mcblelibrary.callback.DeviceCallback
import com.velviria.mcblelibrary.data.DeviceInfo
import com.velviria.mcblelibrary.data.ErrorInfo
import com.velviria.mcblelibrary.data.TemperatureLimits
import com.velviria.mcblelibrary.data.TemperatureStatus
import java.math.BigDecimal
import java.math.RoundingMode
import java.nio.ByteBuffer
import java.nio.ByteOrder

class ReadTempRangeCallback(
    val device: BleDevice,
    val callback: DeviceCallback,
    val mcModel: DeviceInfo,
    val tagInfo: TemperatureStatus
) : BleReadCallback() {

    override fun onReadSuccess(data: ByteArray?) {
        if (data == null) {
            Log.e("MCManager", "onReadSuccess: (2.秒测工具类回调 读取温度上下限数据空异常")
            val error = ErrorInfo(112, "读取温度上下限异常空")
            callback.onError(mcModel.mac, error)
            return
        }

        // Limits are stored as little-endian shorts in hundredths of a degree
        val maxBytes = ByteBuffer.wrap(data, 0, 2)
            .order(ByteOrder.LITTLE_ENDIAN)
            .short
        // Divides by 100 to scale 2 with HALF_UP. Since the input is an integer, the result is
        // exact. For example, 0x2C 0x01 gives 300, which becomes 3.00, and 0x38 0xFF gives -200,
        // which becomes -2.00.
        val maxValue = BigDecimal(maxBytes.toInt())
            .divide(BigDecimal(100.0), 2, RoundingMode.HALF_UP).toDouble()
        val minBytes = ByteBuffer.wrap(data, 2, 2)
            .order(ByteOrder.LITTLE_ENDIAN)
            .short
        val minValue = BigDecimal(minBytes.toInt())
            .divide(BigDecimal(100.0), 2, RoundingMode.HALF_UP).toDouble()
        // Formats every byte of the payload, not just the first four, as two uppercase hex digits.
        // Negative bytes print unsigned, so 0x2C 0x01 0x38 0xFF gives "2C0138FF".
        val limitHex = data.joinToString("") { "%02X".format(it) }
        val limitModel = TemperatureLimits(maxValue, minValue, limitHex)
        MCManager.writeLimitConfig(mcModel, device, tagInfo, limitModel, callback)
    }

    override fun onReadFailure() {
        val error = ErrorInfo(111, "读取标签上下限数据异常")
        callback.onError(mcModel.mac, error)
    }
}
