/*
 * Deferred step run as a no-argument function: it wraps the ReadyCallback in a NotifyReadCallback,
 * then either fails it at once or hands it to an operation on the FF00 service's FF01
 * characteristic.
 */
package com.velviria.mcblelibrary

import com.velviria.fastble.data.BleDevice
import com.velviria.mcblelibrary.callback.ReadyCallback

internal class EnableNotifyAction(
    private val bleDevice: BleDevice,
    private val callback: ReadyCallback?
) : () -> Unit {
    override fun invoke() {
        val manager = MCManager.bleManager
        val device = bleDevice
        // callback must be non-null, because the !! throws before the device lookup is reached.
        val readCallback = NotifyReadCallback(callback!!)
        val bluetooth = manager.d.b(device)
        // 设备未连接时直接回调失败，否则读取 FF01 特征值
        if (bluetooth == null) {
            readCallback.a(e.d_2("This device not connect!"))
        } else {
            b.g_2(bluetooth).a(BleConstants.SERVICE_FF00_UUID, BleConstants.CHAR_FF01_UUID)
                .a(readCallback, BleConstants.CHAR_FF01_UUID)
        }
    }
}
