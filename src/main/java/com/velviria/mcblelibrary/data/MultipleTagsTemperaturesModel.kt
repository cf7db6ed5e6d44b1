/*
 * Pairs an mcId with its list of temperature readings; toString prints both under a fixed label.
 */
package com.velviria.mcblelibrary.data

/**
 * 多标签温度存储信息集合Model
 */
data class MultipleTagsTemperaturesModel(
    val mcId: String,
    val temperatureListModel: List<TemperatureReading>
) {
    override fun toString(): String {
        return "MCMultipleTagsTemperaturesModel(mcId=$mcId, temperatureListModel=$temperatureListModel)"
    }
}
