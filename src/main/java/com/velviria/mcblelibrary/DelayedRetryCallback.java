/*
 * Continues a flow for one device. On success it asks MCManager to run a WriteDataAction with the
 * same device, payload, callback and info after a 200 ms delay. On failure it calls onReady at
 * once and skips the write.
 */
package com.velviria.mcblelibrary;

import callbacks.BaseCallback;
import com.velviria.fastble.data.BleDevice;
import com.velviria.mcblelibrary.callback.ReadyCallback;
import com.velviria.mcblelibrary.data.DeviceInfo;
import e.a_2;

/**
 * 成功后延迟执行 WriteDataAction
 */
public final class DelayedRetryCallback extends BaseCallback {

    public final ReadyCallback callback;
    public final BleDevice device;
    public final byte[] payload;
    public final DeviceInfo info;

    public DelayedRetryCallback(BleDevice device, byte[] payload, ReadyCallback callback, DeviceInfo info) {
        this.callback = callback;
        this.device = device;
        this.payload = payload;
        this.info = info;
    }

    @Override
    public void onFailure(a_2 exception) {
        // Failure does not stop the flow: the ready callback still fires, only without the delayed
        // write.
        callback.onReady();
    }

    @Override
    public void onSuccess() {
        MCManager.INSTANCE.delayRun(200L, new WriteDataAction(device, payload, callback, info));
    }
}
