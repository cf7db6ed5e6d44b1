/*
 * Maps task type to task class: types 0–2 and 4–7 give DetectTask, 9 gives JniInspector, and any
 * other type gives EmptyInspectTask. Each task is paired with InspectorFactory's converter for the
 * same type, so both switches must stay aligned.
 */
package com.meituan.android.edfu.cardscanner.inspect;

import com.meituan.android.edfu.cardscanner.inspect.multiinspect.InspectCallback;
import com.meituan.android.edfu.cardscanner.inspect.multiinspect.JniInspector;

/**
 * 针对任务类型创建对应检测Task
 */
public class InspectTaskFactory {

    public static BaseInspectTask<?> create(int taskType, InspectCallback listener) {
        switch (taskType) {
            case 0:
            case 1:
            case 2:
            case 4:
            case 5:
            case 6:
            case 7:
                return new DetectTask(taskType, InspectorFactory.create(taskType), listener);
            case 9:
                return new JniInspector(taskType, InspectorFactory.create(taskType), listener);
            default:
                return new EmptyInspectTask(taskType, InspectorFactory.create(taskType), listener);
        }
    }
}
