// Stand-in for the Yoda risk-verification SDK (sign-in/risk service, not rebuilt): an input's error state: called with whether the input is now free of errors (complete).
package com.meituan.android.yoda.interfaces;

public interface ErrorCallback {
    void onError(Boolean valid);
}
