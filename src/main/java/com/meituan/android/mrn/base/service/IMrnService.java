package com.meituan.android.mrn.base.service;

/**
 * @param <P> 入参
 * @param <R> 返回结果 R
 */
public interface IMrnService<P, R> {
    /**
     * 入口方法
     * @param p 入参
     * @return 返回参数
     */
    R invoke(P p);
}
