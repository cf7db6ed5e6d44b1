/*
 * Receives the outcome of MMCTemperatureManager.readTemperature: onProgress for each batch of
 * converted readings, then either onSuccess or onFailure with an ErrorCode string.
 */
package com.meituan.android.aiot.mmctemperature;

import com.meituan.android.aiot.mmctemperature.bean.MMCDeviceInfo;
import com.meituan.android.aiot.mmctemperature.bean.MMCTemperatureInfo;

import java.util.List;

public interface MMCReadCallback {

    /**
     * The manager calls this as onProgress(index, total, list), so progress receives the batch
     * index and index receives the batch total.
     */
    void onProgress(int progress, int index, List<MMCTemperatureInfo> list);

    void onSuccess(MMCDeviceInfo deviceInfo, List<MMCTemperatureInfo> list);

    void onFailure(String errorCode, String message);
}
