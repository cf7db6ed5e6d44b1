/*
 * Exposes the metrics library's device level through IDeviceLevelFetcher as the int that getValue
 * returns for DeviceUtil's result.
 */
package com.meituan.grocery.logistics.monitor.service;

import android.content.Context;

import com.meituan.grocery.logistics.jservice.utils.IDeviceLevelFetcher;
import com.meituan.metrics.util.DeviceUtil;

public class DeviceLevelFetcherImpl implements IDeviceLevelFetcher {
    @Override
    public int getDeviceLevel(Context context) {
        return DeviceUtil.getDeviceLevel(context).getValue();
    }
}
