package com.velviria.mcblelibrary.data

/**
 * 温度上限与下限
 *
 * @property upperLimit 上限
 * @property lowerLimit 下限
 * @constructor 创建温度上限与下限
 */
data class TemperatureLimits(
    val upperLimit: Double,
    val lowerLimit: Double,
    val rawString: String = ""
) {
    override fun toString(): String {
        // The two trailing spaces plus the template's space leave three spaces before 下限, e.g.
        // "上限: 8.0   下限: 2.0  ".
        val formattedUpperLimit = "%.1f  ".format(upperLimit)
        val formattedLowerLimit = "%.1f  ".format(lowerLimit)
        return "上限: $formattedUpperLimit 下限: $formattedLowerLimit"
    }
}
