/*
 * Handles the temperature-limit write. Success reports the tag with the written data as hex to the
 * status callback; failure logs and reports error 110.
 */
package com.velviria.mcblelibrary;

import android.util.Log;

import callbacks.BaseWriteCallback;
import com.velviria.fastble.data.BleDevice;
import com.velviria.mcblelibrary.callback.StatusCallback;
import com.velviria.mcblelibrary.data.ErrorInfo;
import com.velviria.mcblelibrary.utils.BleStrings;
import e.a_2;

/**
 * 写入温度上下限数据回调
 */
public final class TemperatureLimitWriteCallback extends BaseWriteCallback {

    public final BleDevice device;
    public final byte[] data;
    public final  StatusCallback callback;
    public final String tag;

    public TemperatureLimitWriteCallback(byte[] data, StatusCallback callback, String tag, BleDevice device) {
        this.data = data;
        this.callback = callback;
        this.tag=tag;
        this.device=device;
    }

    @Override
    public void onSuccess(final byte[] bytes) {
        BleStrings.Formatter.toHexString(data);
        // The message shows the data that was sent, not the response bytes: the tag, then "内容:",
        // then the hex text.
        callback.onMessage(tag+"内容:"+ BleStrings.Formatter.toHexString(data));
        // The device is passed on only when the FFF3 notify flag is set; the failure path never
        // passes it.
        if (MCManager.INSTANCE.isNotifyFFF3()) {
            MCManager.INSTANCE.getBleManager().a(device);
        }
    }

    @Override
    public void onFailure(final a_2 exception) {
        Log.e("MCManager","onWriteFailure: (秒测工具类回调) 写入温度上下限失败 "+exception);
        callback.onError(tag, new ErrorInfo(110, tag+" 写入温度上下限失败"));
    }

}
