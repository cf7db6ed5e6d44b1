/*
 * Listener for a start signal, free-text messages, and mac-keyed errors and enabled-state changes.
 */
package com.velviria.mcblelibrary.callback

import com.velviria.mcblelibrary.data.ErrorInfo

interface StatusCallback {
    fun onStart()
    fun onMessage(message: String)
    fun onError(mac: String, error: ErrorInfo)
    fun onStatusChanged(mac: String, enabled: Boolean)
}
