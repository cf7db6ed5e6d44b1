/*
 * Turns one read result into a TemperatureReading tagged with this handler's index, appends it to
 * MCManager's shared temperatureModelList and reports the whole accumulated list. Null data or a
 * failed read report error 109 instead.
 */
package com.velviria.mcblelibrary

import android.util.Log
import com.velviria.fastble.data.BleDevice
import com.velviria.mcblelibrary.data.DeviceInfo
import com.velviria.mcblelibrary.data.ErrorInfo
import com.velviria.mcblelibrary.data.TemperatureReading

private const val TAG = "MCManager"

/**
 * 读取出历史数据后，处理历史数据成功/失败
 */
internal class TemperatureReadHandler(
    private val index: Int,
    private val bleDevice: BleDevice,
    private val mcModel: DeviceInfo
) : c.e_2() {

    override fun a(data: ByteArray?) {
        if (data != null) {
            val temperatureModel = com.velviria.mcblelibrary.BleDataParser.parseTemperatureModel(data)
            // The reading's time comes from MCManager.mRecordStartTime divided by 1000, not from
            // the data; for example, 12000 gives 12.
            val time = MCManager.mRecordStartTime / 1000
            MCManager.temperatureModelList.add(TemperatureReading(temperatureModel.currentTemperature, time, index))
            // Each success reports the full list so far, so earlier readings are delivered again.
            MCManager.readTemperatureListCallBack.onDeviceRecords(mcModel, MCManager.temperatureModelList)
            MCManager.bleManager.b(bleDevice)

            if (MCManager.isNotifyFFF3()) {
                MCManager.bleManager.a(bleDevice)
            }
        } else {
            Log.e(TAG, "onReadSuccess: (2.秒测工具类回调) STEP 7: 读取实时温度数据异常")
            // 读取历史数据失败
            MCManager.readTemperatureListCallBack.onError(mcModel.mac, ErrorInfo(109, "读取实时温度异常"))
        }
    }

    override fun a() {
        Log.e(TAG, "onReadFailure: (2.秒测工具类回调) STEP 7: 读取index数据失败")
        // 读取历史数据失败
        MCManager.readTemperatureListCallBack.onError(mcModel.mac, ErrorInfo(109, "读取实时温度失败"))
    }
}
