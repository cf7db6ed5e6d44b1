/*
 * Rates the device as an integer level, given a Context to inspect.
 */
package com.meituan.grocery.logistics.jservice.utils;

import android.content.Context;

public interface IDeviceLevelFetcher {

    String DEVICE_LEVEL_KEY = "device-level";

    int getDeviceLevel(Context context);

}
