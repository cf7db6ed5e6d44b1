// Stand-in for the Yoda risk-verification SDK (sign-in/risk service, not rebuilt): starts the further verification a request code names.
package com.meituan.android.yoda.callbacks;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import com.meituan.android.yoda.YodaConfirm;
import com.meituan.android.yoda.YodaResponseListener;

public class RequestCodeHandler {
    private final Activity activity;
    private final YodaResponseListener listener;

    public RequestCodeHandler(Activity activity, YodaResponseListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void handle(String requestCode) {
        YodaConfirm.getInstance((FragmentActivity) activity, listener).startConfirm(requestCode);
    }
}
