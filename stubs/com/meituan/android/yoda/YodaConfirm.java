// Stand-in for the Yoda risk-verification SDK (sign-in/risk service, not rebuilt): there is no verification server
// here, so every verification ends as a refusal through onError (code 503), never as a pass.
package com.meituan.android.yoda;

import android.support.v4.app.FragmentActivity;

import com.meituan.android.yoda.retrofit.Error;

public class YodaConfirm {
    public static final int CODE_UNAVAILABLE = 503;

    private final FragmentActivity mActivity;
    private final YodaResponseListener mListener;
    private YodaUIConfigBuilder mUIConfig;

    private YodaConfirm(FragmentActivity activity, YodaResponseListener listener) {
        mActivity = activity;
        mListener = listener;
    }

    public static YodaConfirm getInstance(FragmentActivity activity, YodaResponseListener listener) {
        return new YodaConfirm(activity, listener);
    }

    public YodaConfirm registerBusinessUIConfig(YodaUIConfigBuilder uiConfig) {
        mUIConfig = uiConfig;
        return this;
    }

    public YodaUIConfigBuilder getBusinessUIConfig() {
        return mUIConfig;
    }

    public void startConfirm(String requestCode) {
        if (mListener != null) {
            mListener.onError(requestCode, new Error(CODE_UNAVAILABLE, "risk verification service unavailable"));
        }
    }
}
