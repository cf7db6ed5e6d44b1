// Stand-in for the Yoda risk-verification SDK (sign-in/risk service, not rebuilt): a yes/no callback.
package com.meituan.android.yoda.interfaces;

public interface BooleanCallback<T> {
    void onResult(T result);
}
