/*
 * Handles one device's record-interval write within a batch. The tag goes into the shared success
 * or failure list, and in both outcomes the device is then passed to the BLE manager's a method.
 */
package com.velviria.mcblelibrary;

import android.util.Log;

import callbacks.BaseWriteCallback;
import com.velviria.fastble.data.BleDevice;
import com.velviria.mcblelibrary.callback.ListCallback;
import com.velviria.mcblelibrary.data.ErrorInfo;
import com.velviria.mcblelibrary.utils.BleStrings;
import e.a_2;

import java.util.ArrayList;

/**
 * 3.写入记录间隔回调
 */
public final class RecordIntervalWriteCallback extends BaseWriteCallback {

    public final byte[] data;
    /**
     * Both lists are the caller's own objects, stored by reference, so entries added here show up
     * in the caller's lists.
     */
    public final ArrayList<String> successList;
    public final String tag;
    public final BleDevice device;
    public final ArrayList<String> failedList;
    public final ListCallback callback;

    public RecordIntervalWriteCallback(byte[] data, ArrayList<String> successList, String tag, BleDevice device, ArrayList<String> failedList, ListCallback callback) {
        this.data = data;
        this.successList = successList;
        this.tag = tag;
        this.device = device;
        this.failedList = failedList;
        this.callback = callback;
    }

    @Override
    public void onSuccess(final byte[] bytes) {
        BleStrings.Formatter.toHexString(data);
        successList.add(tag);
        MCManager.INSTANCE.getBleManager().a(device);
    }

    @Override
    public void onFailure(final a_2 exception) {
        // The tag is added to failedList before onError fires, so the callback already sees it
        // listed.
        failedList.add(tag);
        Log.e("MCManager","onWriteFailure: (3.秒测工具类回调) 写入记录间隔失败 "+exception);
        callback.onError(tag, new ErrorInfo(110, tag+" 写入记录间隔失败"));
        MCManager.INSTANCE.getBleManager().a(device);
    }
}
