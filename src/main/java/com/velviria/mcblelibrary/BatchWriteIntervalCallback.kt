/*
 * Handles one tag's connection during a batch write of record timing. Once the tag connects, it
 * builds a RecordConfig from the delay, interval and count, encodes it with BleDataParser, and
 * passes the bytes, the control service and FFF2 UUIDs, and a RecordIntervalWriteCallback to
 * bleManager.a. The sentList, failedIds and doneLatch are shared with the rest of the batch. The
 * latch is counted down at once when the connection fails, or 1000 ms after a status change.
 */
package com.velviria.mcblelibrary

import android.bluetooth.BluetoothGatt
import android.util.Log
import com.velviria.fastble.data.BleDevice
import com.velviria.mcblelibrary.callback.ConnectCallback
import com.velviria.mcblelibrary.callback.ListCallback
import com.velviria.mcblelibrary.data.DeviceInfo
import com.velviria.mcblelibrary.data.ErrorInfo
import com.velviria.mcblelibrary.data.MCEnum
import com.velviria.mcblelibrary.data.RecordConfig
import java.util.concurrent.CountDownLatch

class BatchWriteIntervalCallback(
    val callback: ListCallback,
    val mcId: String,
    val index: Int,
    val commands: List<DeviceInfo>,
    val recordDelay: MCEnum.MCRecordDelay,
    val recordInterval: MCEnum.MCRecordInterval,
    val recordCount: Int?,
    val sentList: ArrayList<String>,
    val failedIds: ArrayList<String>,
    val doneLatch: CountDownLatch,
) : ConnectCallback {

    override fun onStart() {
        // Reports this tag's position against the batch size, for example index 2 with 5 commands.
        callback.onRangeChanged(mcId, index, commands.size)
    }

    override fun onConnected(
        mcModel: DeviceInfo,
        bleDevice: BleDevice,
        gatt: BluetoothGatt,
        status: Int
    ) {
        // The fourth RecordConfig argument is always null here.
        val config = RecordConfig(recordDelay, recordInterval, recordCount, null)
        val byteArray = BleDataParser.encodeTagModel(config)
        // The listener gets the same bytes and the shared sentList and failedIds, so the outcome
        // of this write lands in the batch-wide lists.
        val writeListener = RecordIntervalWriteCallback(
            byteArray,
            sentList,
            mcId,
            bleDevice,
            failedIds,
            callback
        )
        MCManager.bleManager.a(
            bleDevice,
            BleConstants.CONTROL_SERVICE_UUID,
            BleConstants.CHAR_FFF2_UUID,
            byteArray,
            writeListener
        )
    }

    override fun onError(mcId: String, exception: ErrorInfo) {
        Log.e("MCManager", "onConnectFail: 批量写入间隔时,建立连接失败")
        // The failed tag is added to the shared failedIds before the caller hears of it, and the
        // incoming exception is replaced by a fixed ErrorInfo.
        failedIds.add(mcId)
        val error = ErrorInfo(104, "写入间隔时,建立连接失败")
        callback.onError(mcId, error)
        // Counted down at once, because no write follows a failed connection.
        doneLatch.countDown()
    }

    override fun onStatusChanged(mcId: String, isActive: Boolean) {
        Log.e("MCManager", "onDisConnect: $mcId 写入间隔,连接断开")
        callback.onStatusChanged(mcId, isActive)
        // The countdown is deferred by 1000 ms through LatchCountDown instead of happening at
        // once.
        MCManager.delayRun(1000, LatchCountDown(doneLatch))
    }
}
