/*
 * One temperature reading with its time and index; toString shows the time through BleStrings.
 */
package com.velviria.mcblelibrary.data

import com.velviria.mcblelibrary.utils.BleStrings

/**
 * 单条温度记录
 */
data class TemperatureReading(
    val temperature: Double,
    val time: Long,
    val index: Int
) {
    private fun formatTime() : String? {
        // Scales time by 1000, so 5 becomes 5000, before formatting.
        return BleStrings.formatTimestamp((time*1000))
    }
    override fun toString(): String {
        return "温度: $temperature, 时间: ${formatTime()}, 下标: $index"
    }
}
