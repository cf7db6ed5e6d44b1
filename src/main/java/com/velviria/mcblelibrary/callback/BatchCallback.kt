/*
 * Listener receiving DeviceInfo singly or as a list, plus an enabled flag.
 */
package com.velviria.mcblelibrary.callback

import com.velviria.mcblelibrary.data.DeviceInfo

interface BatchCallback {
    fun onDevice(info: DeviceInfo)
    fun onDevices(infos: List<DeviceInfo>)
    fun onEnabled(enabled: Boolean)
}
