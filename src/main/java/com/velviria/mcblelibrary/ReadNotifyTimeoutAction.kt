/*
 * A function object that, when invoked, reports a notify timeout for the tag's MAC as ErrorInfo
 * 108 to MCManager.readTemperatureListCallBack.
 */
package com.velviria.mcblelibrary

import android.util.Log
import com.velviria.mcblelibrary.data.DeviceInfo
import com.velviria.mcblelibrary.data.ErrorInfo

class ReadNotifyTimeoutAction(
    val mcModel: DeviceInfo,
) : () -> Unit {

    override fun invoke() {
        Log.e("MCManager", "onNotifyFailure: (2.秒测工具类回调) STEP 5: 读取Notify 超时")
        val error = ErrorInfo(108, "读取Notify失败超时")
        MCManager.readTemperatureListCallBack.onError(mcModel.mac, error)
    }
}
