/*
 * Generic two-outcome callback that receives either a success value T or a failure value U.
 */
package com.meituan.android.mss;

/**
 * 请求的成功或失败回调
 */
public interface Callback2<T, U> {
    void onSuccess(T t);

    void onFailure(U u);
}
