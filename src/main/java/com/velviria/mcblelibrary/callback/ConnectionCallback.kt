/*
 * Listener with a start signal, DeviceInfo on readiness, and errors and enabled-state changes
 * keyed by mac string.
 */
package com.velviria.mcblelibrary.callback

import com.velviria.mcblelibrary.data.DeviceInfo
import com.velviria.mcblelibrary.data.ErrorInfo

interface ConnectionCallback {
    fun onStart()
    fun onDeviceReady(info: DeviceInfo)
    fun onError(mac: String, error: ErrorInfo)
    fun onStatusChanged(mac: String, enabled: Boolean)
}
