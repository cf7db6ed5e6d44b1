/*
 * Inspector that ignores its input and returns a new MultiInspectResult with default fields;
 * InspectorFactory uses it for unmatched task types.
 */
package com.meituan.android.edfu.cardscanner.inspect;

import com.meituan.android.edfu.cardscanner.inspect.multiinspect.MultiInspectResult;

/**
 * 空检测结果
 * 不做检测，直接返回默认结果
 *
 */
public class DefaultInspector implements Inspector<Object> {

    @Override
    public MultiInspectResult inspect(Object data) {
        return new MultiInspectResult();
    }
}
