/*
 * Handles the write of the history count. On success, it waits 500 ms and then runs
 * EnableNotifyAction with the same device and ReadyCallback. On failure, it reports ErrorInfo 107
 * for the tag's MAC to MCManager.readTemperatureListCallBack rather than to the ReadyCallback.
 */
package com.velviria.mcblelibrary

import android.util.Log
import blecallback.BleWriteCallback
import bleexception.BleException
import com.velviria.fastble.data.BleDevice
import com.velviria.mcblelibrary.callback.ReadyCallback
import com.velviria.mcblelibrary.data.DeviceInfo
import com.velviria.mcblelibrary.data.ErrorInfo

class WriteHistoryCountCallback(
    val device: BleDevice,
    val callback: ReadyCallback,
    val mcModel: DeviceInfo
) : BleWriteCallback() {

    override fun onWriteSuccess(justWrite: ByteArray?) {
        // Notify is enabled only after the write succeeds, and then only after a 500 ms delay.
        MCManager.delayRun(500, EnableNotifyAction(device, callback))
    }

    override fun onWriteFailure(exception: BleException) {
        Log.e("MCManager", "onWriteFailure: (2.秒测工具类回调) STEP 4: 写入FFF4 失败 $exception")
        val error = ErrorInfo(107, "写入温度历史count失败")
        MCManager.readTemperatureListCallBack.onError(mcModel.mac, error)
    }
}
