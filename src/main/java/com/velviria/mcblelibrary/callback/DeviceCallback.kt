/*
 * Listener that delivers one device's whole snapshot in a single call: DeviceInfo, status, limits,
 * record config, raw string and IndexCount, alongside mac-keyed errors and state changes.
 */
package com.velviria.mcblelibrary.callback

import com.velviria.mcblelibrary.IndexCount
import com.velviria.mcblelibrary.data.DeviceInfo
import com.velviria.mcblelibrary.data.ErrorInfo
import com.velviria.mcblelibrary.data.RecordConfig
import com.velviria.mcblelibrary.data.TemperatureLimits
import com.velviria.mcblelibrary.data.TemperatureStatus

interface DeviceCallback {
    /**
     * Only limits is nullable; every other argument is non-null.
     */
    fun onDeviceData(
        info: DeviceInfo,
        status: TemperatureStatus,
        limits: TemperatureLimits?,
        config: RecordConfig,
        rawData: String,
        count: IndexCount
    )
    fun onError(mac: String, error: ErrorInfo)
    fun onStatusChanged(mac: String, enabled: Boolean)
    fun onEnabled(enabled: Boolean)
}
