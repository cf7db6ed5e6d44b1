/*
 * Picks the result converter per task type, mirroring InspectTaskFactory's switch; the unchecked
 * casts mean the caller's T is never verified against what the converter expects.
 */
package com.meituan.android.edfu.cardscanner.inspect;

import com.meituan.android.edfu.cardscanner.inspect.multiinspect.MultiInspectResultConverter;

/**
 * 针对任务类型创建对应结果转换器
 */
public class InspectorFactory {

    @SuppressWarnings("unchecked")
    public static <T> Inspector<T> create(int taskType) {
        switch (taskType) {
            case 0:
            case 1:
            case 2:
            case 4:
            case 5:
            case 6:
            case 7:
                return (Inspector<T>) new DetectResultInspector();
            case 9:
                return (Inspector<T>) new MultiInspectResultConverter();
            default:
                return (Inspector<T>) new DefaultInspector();
        }
    }
}
