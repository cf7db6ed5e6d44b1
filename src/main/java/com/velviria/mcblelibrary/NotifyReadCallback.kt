/*
 * Handles notifications carrying two little-endian counters, which it packs into an MCFF01Model
 * for ReadyCallback.onDataReceived. On a notify failure or a null payload it calls onReady
 * instead, so the caller goes on without data.
 */
package com.velviria.mcblelibrary

import android.util.Log
import blecallback.BleNotifyCallback
import bleexception.BleException
import com.velviria.mcblelibrary.callback.ReadyCallback
import java.nio.ByteBuffer
import java.nio.ByteOrder

class NotifyReadCallback(
    val callback: ReadyCallback
) : BleNotifyCallback() {

    override fun onNotifyFailure(exception: BleException) {
        Log.e(
            "MCManager", "onNotifyFailure: (2.秒测工具类回调) STEP 1: 读取Notify 失败 $exception"
        )
        callback.onReady()
    }

    override fun onNotifyTimeout() {

    }

    override fun onNotifyData(byteData: ByteArray?) {
        if (byteData == null) {
            Log.e(
                "MCManager",
                "onCharacteristicChanged: (2.秒测工具类回调) STEP 1: 读取Notify 数据异常 null"
            )
            callback.onReady()
            return
        }
        // Bytes 2–3 are read as a signed little-endian short, so a payload needs at least 8 bytes.
        // For example, 0x10 0x00 gives 16.
        val deviceRawCount = ByteBuffer.wrap(byteData, 2, 2)
            .order(ByteOrder.LITTLE_ENDIAN)
            .short
        // Bytes 4–7 are read as a little-endian int. For example, 0x00 0x01 0x00 0x00 gives 256.
        val appRamTotalCount = ByteBuffer.wrap(byteData, 4, 4)
            .order(ByteOrder.LITTLE_ENDIAN)
            .int
        // The short is sign-extended when widened, so 0xFF 0xFF becomes -1.
        val mcModel = MCFF01Model(deviceRawCount.toInt(), appRamTotalCount)
        callback.onDataReceived(mcModel)
    }
}
