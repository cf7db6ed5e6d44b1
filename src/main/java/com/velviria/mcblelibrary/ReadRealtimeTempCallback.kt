/*
 * Parses a realtime temperature read into a TemperatureStatus and chooses the next write by tag
 * version: PRO_SEA tags go to writeAlarmSetting, and all others go to writeLimitConfig with no
 * limits. A null payload or a failed read reports ErrorInfo 111 to the DeviceCallback.
 */
package com.velviria.mcblelibrary

import android.util.Log
import blecallback.BleReadCallback
import com.velviria.fastble.data.BleDevice
import com.velviria.mcblelibrary.callback.DeviceCallback
import com.velviria.mcblelibrary.data.DeviceInfo
import com.velviria.mcblelibrary.data.ErrorInfo
import com.velviria.mcblelibrary.data.MCEnum
import com.velviria.mcblelibrary.data.TemperatureStatus

class ReadRealtimeTempCallback(
    val callback: DeviceCallback,
    val mcModel: DeviceInfo,
    val device: BleDevice
) : BleReadCallback() {

    override fun onReadSuccess(data: ByteArray?) {
        if (data == null) {
            Log.e("MCManager", "onReadSuccess: (2.秒测工具类回调 读取实时温度数据空异常")
            val error = ErrorInfo(111, "读取标签信息异常空")
            callback.onError(mcModel.mac, error)
            return
        }
        val tempModel = BleDataParser.parseTemperatureModel(data)
        val tagInfo = TemperatureStatus(tempModel)
        var version = mcModel.version
        // When the stored version is NULL, the version is parsed from the string returned by
        // device.a(), or from an empty string if that returns null.
        if (version == MCEnum.TagVersion.NULL) {
            version = BleDataParser.parseTagVersion(device.a() ?: "")
        }
        if (version == MCEnum.TagVersion.PRO_SEA) {
            // The local version is used only for this branch. The mcModel passed on keeps its
            // stored version.
            MCManager.writeAlarmSetting(mcModel, device, tagInfo, callback)
        } else {
            // Passes null for the limits, whereas ReadTempRangeCallback passes the limits it
            // parsed.
            MCManager.writeLimitConfig(mcModel, device, tagInfo, null, callback)
        }
    }

    override fun onReadFailure() {
        val error = ErrorInfo(111, "读取标签信息异常")
        callback.onError(mcModel.mac, error)
    }
}
