// Stand-in for the Yoda risk-verification SDK (sign-in/risk service, not rebuilt): passes a verification's outcome on while its page is alive.
package com.meituan.android.yoda.callbacks;

import android.app.Activity;

import com.meituan.android.yoda.YodaResponseListener;
import com.meituan.android.yoda.retrofit.Error;

public class ResponseListenerWrapper implements YodaResponseListener {
    private final Activity activity;
    private final YodaResponseListener listener;

    public ResponseListenerWrapper(Activity activity, YodaResponseListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    private boolean alive() {
        return activity != null && !activity.isFinishing();
    }

    @Override
    public void onYodaResponse(String requestCode, String responseCode) {
        if (alive()) {
            listener.onYodaResponse(requestCode, responseCode);
        }
    }

    @Override
    public void onCancel(String requestCode) {
        if (alive()) {
            listener.onCancel(requestCode);
        }
    }

    @Override
    public void onError(String requestCode, Error error) {
        if (alive()) {
            listener.onError(requestCode, error);
        }
    }
}
