package scan

import c.f_2

/**
 * The scanner's scan state (ScanDispatcher.owner): the callback of the running scan, and whether its events go
 * through the dispatcher instead of to the tag scan callback (ScanCallback2).
 */
class BleScanStateImpl(@JvmField val dispatcher: ScanDispatcher) : BleScanState() {
    @JvmField
    var dispatched = false

    @JvmField
    var callback: f_2? = null
}
