/*
 * Names the two ends of a timed step: its start and its end.
 */
package com.meituan.android.mrn.monitor.pageLoadStep;

public enum StepPoint {
    POINT_START,              // 耗时步骤最开始
    POINT_END                 // 耗时步骤最结束
}
