/*
 * Holds the battery level and charging state reported to the caller.
 */
package com.meituan.msi.api.batteryinfo;

import com.meituan.msi.annotations.MsiSupport;

@MsiSupport
public class BatteryInfoResponse {
    public int level;
    public boolean isCharging;
}
