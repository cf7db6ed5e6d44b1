package scan

import com.velviria.fastble.data.BleDevice

/** Hands the devices of an ended scan to the scan's dispatched callback. */
class ResultCallback(private val result: List<BleDevice>) : Runnable {
    override fun run() {
        ScanDispatcher.owner.callback?.a(result)
    }
}
