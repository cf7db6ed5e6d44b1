package com.meituan.android.mrn.base.service.babel;

/**
 * The answer of an MRN service call: whether it was done, with the data it hands back (if any).
 */
public class MrnBabelResult<T> {
    public static final MrnBabelResult<Void> SUCCESS = new MrnBabelResult<>(true, null);
    public static final MrnBabelResult<Void> FAILURE = new MrnBabelResult<>(false, null);

    public final boolean success;
    public final T data;

    public MrnBabelResult(boolean success, T data) {
        this.success = success;
        this.data = data;
    }
}
