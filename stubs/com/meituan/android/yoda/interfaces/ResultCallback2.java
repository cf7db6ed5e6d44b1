// Stand-in for the Yoda risk-verification SDK (sign-in/risk service, not rebuilt): the callback of a verification request.
package com.meituan.android.yoda.interfaces;

import com.meituan.android.yoda.retrofit.Error;

public interface ResultCallback2<T> {
    void onSuccess(String requestCode, T result);

    void onError(String requestCode, Error error);
}
