/*
 * Placeholder task. nativeInit returns 0, so loadModel records a load-failure timing. detect
 * returns null and release does nothing, yet run still passes null to the inspector and delivers
 * its result.
 */
package com.meituan.android.edfu.cardscanner.inspect;

import android.support.annotation.NonNull;

import com.meituan.android.edfu.cardscanner.inspect.multiinspect.InspectCallback;

/**
 * 空检测任务
 * 不加载模型，不执行检测。仅用于占位
 */
public class EmptyInspectTask extends BaseInspectTask<Object> {
    public EmptyInspectTask(int taskType, @NonNull Inspector<Object> inspector, @NonNull InspectCallback listener) {
        super(taskType, inspector, listener);
    }

    @Override
    protected long nativeInit() {
        return 0L;
    }

    @Override
    protected Object detect() {
        return null;
    }

    @Override
    public void release() {

    }
}
