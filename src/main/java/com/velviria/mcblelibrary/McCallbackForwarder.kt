/*
 * Adapts a StatusCallback into a ConnectionCallback, so the limit write runs once the device is
 * ready and the same listener then receives that write's outcome.
 */
package com.velviria.mcblelibrary

import com.velviria.fastble.data.BleDevice
import com.velviria.mcblelibrary.callback.ConnectionCallback
import com.velviria.mcblelibrary.callback.StatusCallback
import com.velviria.mcblelibrary.data.DeviceInfo
import com.velviria.mcblelibrary.data.ErrorInfo
import com.velviria.mcblelibrary.data.TemperatureLimits

/**
 * 设备就绪后写入限制范围，其余回调转发给 listener
 */
internal class McCallbackForwarder(
    private val bleDevice: BleDevice,
    private val listener: StatusCallback,
    private val limits: TemperatureLimits,
    private val mcId: String
) : ConnectionCallback {
    override fun onStart() {
        listener.onStart()
    }

    /**
     * The DeviceInfo argument is ignored; the write targets the mcId given at construction.
     */
    override fun onDeviceReady(mcModel: DeviceInfo) {
        MCManager.writeTemperatureLimit(mcId, bleDevice, limits, listener)
    }

    /**
     * Forwards the id from the event, which shadows the mcId field.
     */
    override fun onError(mcId: String, exception: ErrorInfo) {
        listener.onError(mcId, exception)
    }

    override fun onStatusChanged(mcId: String, status: Boolean) {
        listener.onStatusChanged(mcId, status)
    }
}
