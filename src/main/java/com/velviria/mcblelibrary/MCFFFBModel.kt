/*
 * Value holder filled by parseTemperatureModel; day and voltage stay null for eight-byte records,
 * and rawString is the whole record as hex.
 */
package com.velviria.mcblelibrary

data class MCFFFBModel(
    val maxTemperature: Double,     // 最大温度
    val minTemperature: Double,     // 最小温度
    val status: Int,                // 标签状态
    val battery: Double,            // 温湿度电池电量
    val currentTemperature: Double,
    val day: Int?,                // 记录天
    val voltage: Double?,           // 电池电压（可空）
    val rawString: String        // 原始16进制字符串
)
