/*
 * Deferred step run as a no-argument function: it passes the device, the FF00 service and FF01
 * characteristic UUIDs, arr and a WriteHistoryCountCallback to MCManager.bleManager.a.
 */
package com.velviria.mcblelibrary

import com.velviria.fastble.data.BleDevice
import com.velviria.mcblelibrary.callback.ReadyCallback
import com.velviria.mcblelibrary.data.DeviceInfo

internal class WriteDataAction(
    private val bleDevice: BleDevice,
    private val arr: ByteArray?,
    private val callback: ReadyCallback?,
    private val mcModel: DeviceInfo
) : () -> Unit {
    override fun invoke() {
        // callback must be non-null, or the !! throws while the arguments are built, before this
        // call.
        MCManager.bleManager.a(
            bleDevice,
            BleConstants.SERVICE_FF00_UUID,
            BleConstants.CHAR_FF01_UUID,
            arr,
            WriteHistoryCountCallback(bleDevice, callback!!, mcModel)
        )
    }
}
