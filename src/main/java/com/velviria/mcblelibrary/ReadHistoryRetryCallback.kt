/*
 * Connects to a tag and requests its temperature history between startTime and endTime, choosing
 * the request call by tag version. If the connection fails, it schedules McCommandLambda after
 * 2000 ms with the stored model, the device and itself, so the same callback and the shared
 * retryCount IntRef carry over into the next attempt. Once the count reaches 2, the failure goes
 * to the RecordCallback as ErrorInfo 104.
 */
package com.velviria.mcblelibrary

import android.bluetooth.BluetoothGatt
import com.velviria.fastble.data.BleDevice
import com.velviria.mcblelibrary.callback.ConnectCallback
import com.velviria.mcblelibrary.callback.RecordCallback
import com.velviria.mcblelibrary.data.DeviceInfo
import com.velviria.mcblelibrary.data.ErrorInfo
import com.velviria.mcblelibrary.data.MCEnum
import kotlin.jvm.internal.Ref

class ReadHistoryRetryCallback(
    val callback: RecordCallback,
    val startTime: Long,
    val endTime: Long,
    val retryCount: Ref.IntRef,
    val mcModel: DeviceInfo,
    val device: BleDevice,
) : ConnectCallback {

    override fun onStart() {
        // Starting a connection signals onEnabled(true) to the record callback.
        callback.onEnabled(true)
    }

    override fun onConnected(
        mcModel: DeviceInfo,
        bleDevice: BleDevice,
        gatt: BluetoothGatt,
        status: Int
    ) {
        // PRO, BIG_CMS and SMALL_CMS tags request history with writeHistoryRequest. Other versions
        // read by index. Both paths pass MAX_MTU (247).
        if (mcModel.version == MCEnum.TagVersion.PRO
            || mcModel.version == MCEnum.TagVersion.BIG_CMS
            || mcModel.version == MCEnum.TagVersion.SMALL_CMS
        ) {
            // Uses the mcModel parameter of this method, which shadows the constructor property.
            // The property is only used for retries.
            MCManager.writeHistoryRequest(mcModel, bleDevice, BleConstants.MAX_MTU, startTime, endTime)
        } else {
            MCManager.readHistoryByIndex(mcModel, bleDevice, BleConstants.MAX_MTU, startTime, endTime)
        }
    }

    override fun onError(mcId: String, exception: ErrorInfo) {
        // Retry the connection up to two more times before reporting failure
        if (retryCount.element < 2) {
            // The counter is raised right after scheduling, before the delay runs out. If it
            // starts at 0, failures seen at 0 and 1 retry, and the one seen at 2 is reported.
            MCManager.delayRun(2000, McCommandLambda(mcModel, device, this))
            retryCount.element++
        } else {
            // The incoming exception is dropped and replaced by a fixed ErrorInfo.
            val error = ErrorInfo(104, "读取温度历史列表-建立连接失败")
            callback.onError(mcId, error)
        }
    }

    override fun onStatusChanged(mcId: String, isActive: Boolean) {
        callback.onStatusChanged(mcId, isActive)
    }
}
