/*
 * Handles the result of a write for one device. On success it reports the stored device info as
 * ready; on failure it logs and reports error 110 under the device tag.
 */
package com.velviria.mcblelibrary;

import android.util.Log;

import callbacks.BaseWriteCallback;
import com.velviria.mcblelibrary.callback.ConnectionCallback;
import com.velviria.mcblelibrary.data.DeviceInfo;
import com.velviria.mcblelibrary.utils.BleStrings;
import com.velviria.mcblelibrary.data.ErrorInfo;
import e.a_2;

/**
 * 3.写入记录间隔回调
 */
public final class DataWriteCallback extends BaseWriteCallback {

    public final byte[] data;
    public final ConnectionCallback callback;
    public final DeviceInfo info;
    public final String tag;

    public DataWriteCallback(byte[] data, ConnectionCallback callback, DeviceInfo info, String tag) {
        this.data = data;
        this.callback = callback;
        this.info = info;
        this.tag = tag;
    }

    @Override
    public void onSuccess(final byte[] bytes) {
        BleStrings.Formatter.toHexString(data);
        callback.onDeviceReady(info);
    }

    @Override
    public void onFailure(final a_2 exception) {
        Log.e("MCManager","onWriteFailure: (3.秒测工具类回调) 写入记录间隔失败 "+exception);
        // 110 is the same code the record-interval and temperature-limit write failures use.
        callback.onError(tag, new ErrorInfo(110, tag+" 写入记录间隔失败"));
    }
}
