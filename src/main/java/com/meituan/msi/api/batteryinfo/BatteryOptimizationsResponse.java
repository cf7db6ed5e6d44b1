/*
 * Carries the isIgnoring flag that BatteryOptimizationsApi sets and reports.
 */
package com.meituan.msi.api.batteryinfo;

import com.meituan.msi.annotations.MsiSupport;

@MsiSupport
public class BatteryOptimizationsResponse {
    boolean isIgnoring;
}
