/*
 * Handles the result of the factory-time write. Success sends the device MAC to the status
 * callback as a message; failure logs and reports error 115 for that MAC.
 */
package com.velviria.mcblelibrary;

import android.util.Log;

import callbacks.BaseWriteCallback;
import com.velviria.mcblelibrary.callback.StatusCallback;
import com.velviria.mcblelibrary.data.DeviceInfo;
import com.velviria.mcblelibrary.data.ErrorInfo;
import com.velviria.mcblelibrary.utils.BleStrings;
import e.a_2;

/**
 * 1.写入出厂时间回调
 */
public final class FactoryTimeWriteCallback extends BaseWriteCallback {

    public final byte[] data;
    public final DeviceInfo macInfo;
    public final StatusCallback callback;

    public FactoryTimeWriteCallback(byte[] data, StatusCallback callback, DeviceInfo macInfo) {
        this.data = data;
        this.callback = callback;
        this.macInfo = macInfo;
    }

    @Override
    public void onSuccess(final byte[] bytes) {
        BleStrings.Formatter.toHexString(data);
        // Only the MAC is reported; neither the response bytes nor the written data reach the
        // callback.
        callback.onMessage(macInfo.getMac());
    }

    @Override
    public void onFailure(final a_2 exception) {
        Log.e("MCManager","onWriteFailure: (1.秒测工具类回调) 写入出厂时间失败 "+exception);
        // 115 differs from the 110 used by the other write callbacks, so callers can tell this
        // failure apart.
        callback.onError(macInfo.getMac(), new ErrorInfo(115, macInfo.getMac()+" 写入出厂时间失败"));
    }
}
