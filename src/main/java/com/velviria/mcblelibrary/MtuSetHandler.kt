package com.velviria.mcblelibrary

import android.util.Log
import com.velviria.fastble.data.BleDevice
import com.velviria.mcblelibrary.data.DeviceInfo
import com.velviria.mcblelibrary.data.ErrorInfo
import com.velviria.mcblelibrary.utils.BleStrings

private const val TAG = "MCManager"

/**
 * 设置完MTU后 成功/失败
 */
internal class MtuSetHandler(
    private val data: ByteArray,
    private val mcModel: DeviceInfo,
    private val bleDevice: BleDevice,
    private val mtu: Int,
    private val startTime: Long,
    private val endTime: Long
) : c.h() {

    /**
     * The response bytes are ignored, and success leads straight on to reading the history range (FFF1).
     */
    override fun a(response: ByteArray?) {
        with(BleStrings) { data.toHexString() }
        // The startTime/endTime window is passed on unchanged.
        MCManager.requestHistoryRange(mcModel, bleDevice, startTime, endTime)
    }

    /**
     * The error goes to the shared MCManager.readTemperatureListCallBack with code 105, not to a
     * per-call listener.
     */
    override fun a(exception: e.a_2?) {
        Log.e(TAG, "onWriteFailure: (2.秒测工具类回调) STEP 2: PRO 写入MTU 失败 $exception")
        // 读取历史数据失败
        MCManager.readTemperatureListCallBack.onError(mcModel.mac, ErrorInfo(105, "设置MTU失败"))
    }
}
