/*
 * Collects the results of one tag's temperature read within a multi-tag read. It forwards progress
 * to the DataCallback and appends the tag's records to the shared results list. On an error, it
 * adds the tag to failedIds and counts down the shared latch at once. On a status change, it
 * counts down 1000 ms later through LatchCountDownIfPending.
 */
package com.velviria.mcblelibrary

import android.util.Log
import com.velviria.mcblelibrary.callback.DataCallback
import com.velviria.mcblelibrary.callback.RecordCallback
import com.velviria.mcblelibrary.data.DeviceInfo
import com.velviria.mcblelibrary.data.ErrorInfo
import com.velviria.mcblelibrary.data.MultipleTagsTemperaturesModel
import com.velviria.mcblelibrary.data.TemperatureReading
import java.util.concurrent.CountDownLatch

class TemperatureListCollector(
    val results: ArrayList<MultipleTagsTemperaturesModel>,
    val progressCallback: DataCallback,
    val mcModel: DeviceInfo,
    val pageIndex: Int,
    val pendingList: List<DeviceInfo>,
    val failedIds: ArrayList<String>,
    val doneLatch: CountDownLatch,
) : RecordCallback {

    override fun onRecordsReceived(start: Int, end: Int, temperatureList: ArrayList<TemperatureReading>) {
        // Only the start and end are forwarded, keyed by the constructor model's MAC. The record
        // list is ignored here.
        progressCallback.onRangeUpdated(mcModel.mac, start, end)
    }

    override fun onDeviceRecords(mcModel: DeviceInfo, temperatureList: ArrayList<TemperatureReading>) {
        val mcId = mcModel.mac
        // Keyed by the MAC of the mcModel parameter, not the constructor's.
        results.add(MultipleTagsTemperaturesModel(mcId, temperatureList))
    }

    override fun onError(mcId: String, exception: ErrorInfo) {
        Log.e("MCManager", "onReadFail: $mcId  读取失败: $exception")
        failedIds.add(mcId)
        // Counted down immediately on a read error.
        doneLatch.countDown()
    }

    override fun onStatusChanged(mcId: String, isActive: Boolean) {
        Log.e("MCManager", "onDisConnect: $mcId 连接断开 主动: $isActive")
        // Defers the countdown by 1000 ms through LatchCountDownIfPending.
        MCManager.delayRun(1000, LatchCountDownIfPending(doneLatch))
    }

    override fun onEnabled(isEnabled: Boolean) {
        // Ignores isEnabled and reports the page position against the pending count, for example
        // pageIndex 1 with 3 pending tags.
        progressCallback.onRangeChanged(mcModel.mac, pageIndex, pendingList.size)
    }
}
