package com.meituan.android.edfu.cardscanner.inspect;

import com.meituan.android.edfu.cardscanner.inspect.multiinspect.MultiInspectResult;

/**
 * 结果转换器接口
 * 实现算法结果{@code T model}到{@see(simple)MultiInspectResult}转换接口
 *
 * @param <T> 算法结果
 */
public interface Inspector<T> {

    /**
     * Converts one raw detection result, which may be null, into the shared result type.
     */
    MultiInspectResult inspect(T model);
}
