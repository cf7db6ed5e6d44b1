/*
 * Listener for temperature readings: progress as done and total with a batch of readings, a
 * device's readings with its DeviceInfo, and mac-keyed errors and state changes.
 */
package com.velviria.mcblelibrary.callback

import com.velviria.mcblelibrary.data.DeviceInfo
import com.velviria.mcblelibrary.data.ErrorInfo
import com.velviria.mcblelibrary.data.TemperatureReading

interface RecordCallback {
    fun onRecordsReceived(done: Int, total: Int, records: ArrayList<TemperatureReading>)
    fun onDeviceRecords(info: DeviceInfo, records: ArrayList<TemperatureReading>)
    fun onError(mac: String, error: ErrorInfo)
    fun onStatusChanged(mac: String, enabled: Boolean)
    fun onEnabled(enabled: Boolean)
}
