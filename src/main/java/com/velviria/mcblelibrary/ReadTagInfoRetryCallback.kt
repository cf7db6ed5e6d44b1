/*
 * Connects to a tag to read its tag info and retries failed connections. On connect, it hands the
 * control service and FFFB UUIDs and a ReadRealtimeTempCallback to bleManager.a, which continues
 * the flow with the same DeviceCallback. A failed connection schedules ConnectWriteAction after
 * 2000 ms with this same callback, so the shared retryCount IntRef persists. After the limit is
 * reached, it reports ErrorInfo 104.
 */
package com.velviria.mcblelibrary

import android.bluetooth.BluetoothGatt
import com.velviria.fastble.data.BleDevice
import com.velviria.mcblelibrary.callback.ConnectCallback
import com.velviria.mcblelibrary.callback.DeviceCallback
import com.velviria.mcblelibrary.data.DeviceInfo
import com.velviria.mcblelibrary.data.ErrorInfo
import kotlin.jvm.internal.Ref

class ReadTagInfoRetryCallback(
    val callback: DeviceCallback,
    val retryCount: Ref.IntRef,
    val mcModel: DeviceInfo,
    val device: BleDevice,
) : ConnectCallback {

    override fun onStart() {
        callback.onEnabled(true)
    }

    override fun onConnected(
        mcModel: DeviceInfo,
        bleDevice: BleDevice,
        gatt: BluetoothGatt,
        status: Int
    ) {
        // Uses the connected bleDevice and the mcModel parameter, not the constructor's device,
        // which is kept for retries.
        MCManager.bleManager.a(
            bleDevice,
            BleConstants.CONTROL_SERVICE_UUID,
            BleConstants.CHAR_FFFB_UUID,
            ReadRealtimeTempCallback(callback, mcModel, bleDevice)
        )
    }

    override fun onError(mcId: String, exception: ErrorInfo) {
        // Retry the connection up to two more times before reporting failure
        if (retryCount.element < 2) {
            // The counter is raised as soon as the retry is scheduled. If it starts at 0, errors
            // at 0 and 1 retry, and the error at 2 is reported.
            MCManager.delayRun(2000, ConnectWriteAction(mcModel, device, this))
            retryCount.element++
        } else {
            // The incoming exception is not forwarded.
            val error = ErrorInfo(104, "读取标签信息-建立连接失败")
            callback.onError(mcId, error)
        }
    }

    override fun onStatusChanged(mcId: String, isActive: Boolean) {
        callback.onStatusChanged(mcId, isActive)
    }
}
