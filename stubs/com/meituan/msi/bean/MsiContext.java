package com.meituan.msi.bean;

import android.app.Activity;

import com.meituan.msi.api.IError;

/** Stand-in for the MSI framework's adapter view of a call: it answers through the call's {@link MsiCallback}. */
public class MsiContext {
    private final MsiCallback callback;

    public MsiContext(MsiCallback callback) {
        this.callback = callback;
    }

    public MsiCallback getMsiCallback() {
        return callback;
    }

    public Activity getActivity() {
        return callback.getActivity();
    }

    public void onSuccess(Object result) {
        callback.onSuccess(result);
    }

    public void onError(int status, String message, IError error) {
        callback.onErrorWithStatus(status, message, error);
    }
}
