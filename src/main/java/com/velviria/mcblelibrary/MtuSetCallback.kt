/*
 * Continues a history read after the MTU step: on failure it reports error 105 through MCManager's
 * read callback, otherwise it asks MCManager to request the stored startTime to endTime range for
 * this tag and device.
 */
package com.velviria.mcblelibrary

import android.util.Log
import c.c_2
import com.velviria.fastble.data.BleDevice
import com.velviria.mcblelibrary.data.DeviceInfo
import com.velviria.mcblelibrary.data.ErrorInfo
import e.a_2

class MtuSetCallback (
    val tagModel: DeviceInfo,
    val device: BleDevice,
    val startTime: Long,
    val endTime: Long
) : c_2() {

    override fun a(exception: a_2?) {
        Log.e("MCManager", "onSetMTUFailure: (2.秒测工具类回调) STEP 2: 设置MTU ${exception.toString() ?: "BleExceptionNULL"}")
        MCManager.readTemperatureListCallBack.onError(tagModel.mac, ErrorInfo(105, "设置MTU失败"))
    }

    override fun a() {
        MCManager.requestHistoryRange(tagModel, device, startTime, endTime)
    }
}
