/*
 * Listener for mac-keyed range, error and status events, and a device list given as separate mac
 * and name lists.
 */
package com.velviria.mcblelibrary.callback

import com.velviria.mcblelibrary.data.ErrorInfo

interface ListCallback {
    fun onRangeChanged(mac: String, min: Int, max: Int)
    fun onError(mac: String, error: ErrorInfo)
    fun onStatusChanged(mac: String, enabled: Boolean)
    fun onListReceived(macs: List<String>, names: List<String>)
}
