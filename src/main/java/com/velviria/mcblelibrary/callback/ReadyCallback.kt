package com.velviria.mcblelibrary.callback

import com.velviria.mcblelibrary.MCFF01Model

/**
 * Signals readiness, then passes each decoded MCFF01Model.
 */
interface ReadyCallback {
    fun onReady()

    fun onDataReceived(model: MCFF01Model)

}
