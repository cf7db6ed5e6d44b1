/*
 * Runs card inspection in native code as a BaseInspectTask. nativeInit creates the JNICardInspect
 * wrapper and a native instance for the inherited name, and returns its handle. detect then calls
 * inspect with that handle, the selected algorithms as ints and the current frame fields from
 * context.algorithm. release frees the instance by the same handle. nativeInit must run before
 * detect, because inspect uses inspector without a null check.
 */
package com.meituan.android.edfu.cardscanner.inspect.multiinspect;

import android.support.annotation.NonNull;

import com.meituan.android.edfu.cardscanner.detector.jni.JNICardInspect;
import com.meituan.android.edfu.cardscanner.inspect.BaseInspectTask;
import com.meituan.android.edfu.cardscanner.inspect.Inspector;

import java.util.List;

public class JniInspector extends BaseInspectTask {
    private JNICardInspect inspector;

    @Override
    protected Object detect() {
        return inspect();
    }

    /**
     * @param taskType result task type
     * @param converter converter applied to the MultiInspectResult
     * @param listener InspectCallback
     */
    public JniInspector(
            int taskType, @NonNull Inspector converter, @NonNull InspectCallback listener) {
        super(taskType, converter, listener);
    }

    @Override
    protected long nativeInit() {
        inspector = new JNICardInspect();
        return inspector.createInstance(name);
    }

    protected MultiInspectResult inspect() {
        return inspector.inspect(nativeHandle, toIntArray(localAlgorithms), context.algorithm.data, context.algorithm.width,
                context.algorithm.height, context.algorithm.rotation, context.algorithm.stride, context.algorithm.format, 0);
    }

    @Override
    public void release() {
        if (inspector != null) {
            inspector.release(nativeHandle);
        }
    }

    /**
     * Maps each algorithm to its int code in list order, so [BLUR, REMARK] becomes [1, 2]; an
     * empty list returns an empty array.
     */
    private int[] toIntArray(@NonNull List<LocalAlgorithm> list) {
        if (list.size() == 0) {
            return new int[0];
        }
        int size = list.size();
        int[] result = new int[list.size()];

        for (int i = 0; i < size; i++) {
            result[i] = list.get(i).getValue();
        }

        return result;
    }
}
