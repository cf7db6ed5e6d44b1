package com.velviria.mcblelibrary.callback

import com.velviria.mcblelibrary.Mcff01Model

/**
 * Signals readiness, then passes each decoded Mcff01Model.
 */
interface ReadyCallback {
    fun onReady()

    fun onDataReceived(model: Mcff01Model)

}
