package com.velviria.mcblelibrary

import com.velviria.fastble.data.BleDevice
import com.velviria.mcblelibrary.data.DeviceInfo

/**
 * 命令执行Lambda类
 * 用于封装命令写入操作
 * @param mcModel MC设备信息
 * @param bleDevice 蓝牙设备
 * @param readHistoryRetryCallback 重试回调
 */
class McCommandLambda(
    private val mcModel: DeviceInfo,
    private val bleDevice: BleDevice,
    private val readHistoryRetryCallback: ReadHistoryRetryCallback
) : () -> Unit {
    /**
     * Every invocation sends the unit command again, using the same device and retry callback.
     */
    override fun invoke() {
        MCManager.writeUnitCommand(mcModel, bleDevice, readHistoryRetryCallback)
    }
}
