/*
 * Holds a temperature status snapshot: the extremes, current temperature, battery, optional
 * warranty days and voltage, and the raw source string. It can be built from an MCFFFBModel, and
 * toString renders the readings to one decimal place.
 */
package com.velviria.mcblelibrary.data

import com.velviria.mcblelibrary.MCFFFBModel

/**
 * 温度状态
 */
data class TemperatureStatus(
    val maximumTemperature: Double,
    val minimumTemperature: Double,
    val index: Int,
    val battery: Double,
    val currentTemperature: Double,
    val warrantyDays: Int?,
    val voltage: Double?,
    val rawString: String = ""
) {
    /**
     * Copies an MCFFFBModel field by field, mapping its status to index.
     */
    constructor (fb: MCFFFBModel) : this(
        fb.maxTemperature,
        fb.minTemperature,
        fb.status,
        fb.battery,
        fb.currentTemperature,
        fb.day,
        fb.voltage,
        fb.rawString
    )

    override fun toString(): String {
        val formattedMaxTemperature = "%.1f".format(maximumTemperature)
        val formattedMinTemperature = "%.1f".format(minimumTemperature)
        val formattedBattery = "%.1f".format(battery)
        val formattedCurrentTemperature = "%.1f".format(currentTemperature)

        val formattedWarrantyDays = "%s".format(warrantyDays)
        // A null voltage formats as nullV; 3.25 formats as 3.3V.
        val formattedVoltage = "%.1fV".format(voltage)

        return "最高温: $formattedMaxTemperature 最低温: $formattedMinTemperature 电量: $formattedBattery 当前温: $formattedCurrentTemperature 质保: $warrantyDays 天 电压: $formattedVoltage"
    }
}
