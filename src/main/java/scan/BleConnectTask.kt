/*
 * When run, reaches the scan state through the owner's dispatcher and dispatches its callback only
 * if that state is marked dispatched.
 */
package scan

import com.velviria.mcblelibrary.ScanCallback2
import com.velviria.fastble.data.BleDevice

class BleConnectTask(
    @JvmField val owner: BleScanState,
    @JvmField val device: BleDevice
) : Runnable {

    override fun run() {
        val state = (owner as BleScanStateImpl).dispatcher.owner
        when {
            state.dispatched -> {
                ScanDispatcher.dispatch(state.callback)
            }
            (state.callback as ScanCallback2?) != null -> {
                // 无需处理
            }
        }
    }
}
