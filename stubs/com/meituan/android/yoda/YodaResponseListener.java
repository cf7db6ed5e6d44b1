// Stand-in for the Yoda risk-verification SDK (sign-in/risk service, not rebuilt): the result of one verification.
package com.meituan.android.yoda;

import com.meituan.android.yoda.retrofit.Error;

public interface YodaResponseListener {
    void onYodaResponse(String requestCode, String responseCode);

    void onCancel(String requestCode);

    void onError(String requestCode, Error error);
}
