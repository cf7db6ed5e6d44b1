/*
 * Listener for mac-keyed min/max range events, errors and enabled-state changes, plus a batch of
 * temperature models with their macs.
 */
package com.velviria.mcblelibrary.callback

import com.velviria.mcblelibrary.data.ErrorInfo
import com.velviria.mcblelibrary.data.MultipleTagsTemperaturesModel

interface DataCallback {
    fun onRangeChanged(mac: String, min: Int, max: Int)
    fun onError(mac: String, error: ErrorInfo)
    fun onStatusChanged(mac: String, enabled: Boolean)
    fun onListReceived(models: List<MultipleTagsTemperaturesModel>, macs: List<String>)
    fun onRangeUpdated(mac: String, min: Int, max: Int)
}
