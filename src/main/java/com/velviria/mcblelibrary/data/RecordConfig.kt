/*
 * Holds a tag's recording setup: delay and interval as enums plus two optional timestamps, which
 * are multiplied by 1000 before formatting, and builds a readable summary.
 */
package com.velviria.mcblelibrary.data

import com.velviria.mcblelibrary.data.MCEnum.MCRecordDelay
import com.velviria.mcblelibrary.data.MCEnum.MCRecordInterval
import com.velviria.mcblelibrary.utils.BleStrings

data class RecordConfig(
    val delay: MCRecordDelay,
    val interval: MCRecordInterval,
    var recordTimestamp: Int?,
    var tagTimestamp: Int?,
    var rawString: String = ""
) {
    /**
     * Converts the interval code to seconds; for example, RECORD_2_MINUTE (4) gives 120.
     */
    fun getIntervalSeconds(): Int = interval.value * 30

    override fun toString(): String {
        return buildString {
            append(String.format("延迟: %d分钟 ", delay.value * 5))
            append(String.format("间隔: %.1f分钟 ", interval.value * 30 / 60.0))
            append(String.format("记录时间戳: %d ", recordTimestamp))
            // A null timestamp is formatted here as 0, while the %d field above prints it as null.
            append(String.format("记录时间: %s ",
                BleStrings.formatTimestamp((recordTimestamp ?: 0) * 1000L)
            ))
            append(String.format("标签时间戳: %d ", tagTimestamp))
            append(String.format("标签时间: %s ",
                BleStrings.formatTimestamp((tagTimestamp ?: 0) * 1000L)
            ))
        }
    }
}
