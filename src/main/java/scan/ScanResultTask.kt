/*
 * Completes a scan: a dispatched state re-dispatches its callback and posts any results. Otherwise
 * MCManager is reset and its model list is handed to the ScanCallback2 listener.
 */
package scan

import android.os.Handler
import android.os.Looper
import com.velviria.mcblelibrary.MCManager
import com.velviria.mcblelibrary.ScanCallback2
import com.velviria.mcblelibrary.data.MCEnum

/**
 * 结果处理
 */
class ScanResultTask(
    owner: BleScanStateImpl
) : Runnable {

    @JvmField
    val owner: BleScanState = owner

    override fun run() {
        val result = owner.scanResults
        val state = (owner as BleScanStateImpl).dispatcher.owner
        when {
            state.dispatched -> {
                ScanDispatcher.dispatch(state.callback)

                if (result != null && result.size >= 1) {
                    // Results are delivered on the main thread 100 ms later, and only when at
                    // least one result exists.
                    Handler(Looper.getMainLooper()).postDelayed(ResultCallback(result), 100)
                }
            }

            else -> {
                val scanCallback = state.callback as ScanCallback2?
                if (scanCallback != null) {
                    MCManager.mcModelList.size

                    // Status and connectedMcId are reset before onDevices runs, so the listener
                    // already sees the manager back to NORMAL.
                    MCManager.status = MCEnum.MCManagerStatus.NORMAL

                    MCManager.connectedMcId = null
                    scanCallback.listener.onDevices(MCManager.mcModelList)
                }
            }
        }
    }
}
