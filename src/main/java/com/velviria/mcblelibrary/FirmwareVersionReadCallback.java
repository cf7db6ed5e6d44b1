/*
 * Handles the firmware-version read. The response is decoded as UTF-8 text and passed, with the
 * stored device, status, limits and record settings, to MCManager.writeDeviceName. A null response
 * or a failed read instead ends with an error to the device callback.
 */
package com.velviria.mcblelibrary;

import android.util.Log;

import callbacks.BaseReadCallback;
import com.velviria.fastble.data.BleDevice;
import com.velviria.mcblelibrary.callback.DeviceCallback;
import com.velviria.mcblelibrary.data.DeviceInfo;
import com.velviria.mcblelibrary.data.ErrorInfo;
import com.velviria.mcblelibrary.data.RecordConfig;
import com.velviria.mcblelibrary.data.TemperatureLimits;
import com.velviria.mcblelibrary.data.TemperatureStatus;

import kotlin.text.Charsets;

/**
 * 2.读取固件版本回调
 */
public final class FirmwareVersionReadCallback extends BaseReadCallback {

    public final DeviceCallback callback;
    public final DeviceInfo info;
    public final BleDevice device;
    public final TemperatureStatus tagStatus;
    public final TemperatureLimits limits;
    public final RecordConfig recordConfig;

    public FirmwareVersionReadCallback(BleDevice device, DeviceCallback callback, DeviceInfo info, RecordConfig recordConfig, TemperatureStatus tagStatus, TemperatureLimits limits) {
        this.callback = callback;
        this.info = info;
        this.device = device;
        this.tagStatus = tagStatus;
        this.limits = limits;
        this.recordConfig = recordConfig;
    }

    @Override
    public void onSuccess( final byte[] bytes) {
        // A null response is reported as error 113 and returns early, so writeDeviceName never
        // runs without version text.
        if (bytes == null) {
            Log.e("MCManager", "onReadSuccess: (2.秒测工具类回调 读取固件版本异常");
            callback.onError(info.getMac(), new ErrorInfo(113, "读取固件版本异常空"));
            return;
        }
        String firmwareVersion = new String(bytes, Charsets.UTF_8); // 固件版本信息
        MCManager.INSTANCE.writeDeviceName(info, device, tagStatus, limits, recordConfig, firmwareVersion, callback);
        // This check runs after writeDeviceName has been called. Only when the FFF3 notify flag is
        // set is the device also passed to the BLE manager's a method.
        if (MCManager.INSTANCE.isNotifyFFF3()) {
            MCManager.INSTANCE.getBleManager().a(device);
        }
    }

    @Override
    public void onFailure() {
        // A read failure uses code 111 and carries no exception detail, unlike the write
        // callbacks.
        callback.onError(info.getMac(), new ErrorInfo(111, "读取标签信息异常"));
    }
}
