package com.velviria.mcblelibrary

import android.util.Log
import com.velviria.fastble.data.BleDevice
import com.velviria.mcblelibrary.data.DeviceInfo
import com.velviria.mcblelibrary.data.ErrorInfo

private const val TAG = "MCManager"

/**
 * 写入温度历史FFF4 成功/失败
 */
internal class HistoryCountWriteCallback(
    val mcModel: DeviceInfo, val bleDevice: BleDevice, val model: MCFFF4Model?
) : c.h() {
    /**
     * The response bytes are ignored. Any successful write goes on to the range read, and model
     * may be null.
     */
    override fun a(data: ByteArray?) {
        MCManager.readTemperatureRange(mcModel, bleDevice, model)
    }

    /**
     * A write failure is reported as error code 107.
     */
    override fun a(exception: e.a_2?) {
        Log.e(TAG, "onWriteFailure: (2.秒测工具类回调) STEP 4: 写入FFF4 失败 $exception")
        // 读取历史数据失败
        MCManager.readTemperatureListCallBack.onError(mcModel.mac, ErrorInfo(107, "写入温度历史count失败"))
    }
}
