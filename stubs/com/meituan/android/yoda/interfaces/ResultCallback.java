// Stand-in for the Yoda risk-verification SDK (sign-in/risk service, not rebuilt): a value callback.
package com.meituan.android.yoda.interfaces;

public interface ResultCallback<T> {
    void onResult(T result);
}
