package com.meituan.android.mrn.base.service;

/**
 * @param <R> 返回结果 R
 */
public interface ResultCallback<R> {
    /**
     * 返回结果
     * @param result 结果
     */
    void onResult(R result);
}
