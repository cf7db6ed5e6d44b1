/*
 * Deferred step run as a no-argument function: each call passes the captured model, device and
 * retry callback to MCManager.writeUnitCommand.
 */
package com.velviria.mcblelibrary

import com.velviria.fastble.data.BleDevice
import com.velviria.mcblelibrary.data.DeviceInfo

internal class ConnectWriteAction(
    private val mcModel: DeviceInfo,
    private val bleDevice: BleDevice,
    private val retryCallback: ReadTagInfoRetryCallback
) : () -> Unit {
    override fun invoke() {
        MCManager.writeUnitCommand(mcModel, bleDevice, retryCallback)
    }
}
