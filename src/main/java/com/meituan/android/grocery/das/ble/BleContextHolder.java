/*
 * Shares one Context through a static field, null until assigned.
 */
package com.meituan.android.grocery.das.ble;

import android.content.Context;

public class BleContextHolder {
    public static Context appContext;
}
