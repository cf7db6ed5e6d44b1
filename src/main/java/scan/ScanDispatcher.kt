package scan

import c.f_2

/**
 * Hands a scan's events to its callback: the scanner keeps the running scan's state in [owner]; BleConnectTask runs
 * for each device found and ScanResultTask when the scan ends.
 */
object ScanDispatcher {
    @JvmField
    val owner = BleScanStateImpl(this)

    /** A dispatched callback gets the newest device that the scan has found. */
    @JvmStatic
    fun dispatch(cb: f_2?) {
        val device = owner.scanResults?.lastOrNull() ?: return
        cb?.a(device)
    }
}
