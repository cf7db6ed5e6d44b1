package com.meituan.msi.api;

import com.meituan.msi.bean.ApiContext;
import com.meituan.msi.bean.MsiCallback;

/** Stand-in for the MSI framework's answer of a result-callback API through its call context. */
public class ResultCallback<T> implements IResultCallback<T> {
    private final ApiContext context;
    private final boolean withData;

    public ResultCallback(ApiContext context, boolean withData) {
        this.context = context;
        this.withData = withData;
    }

    @Override
    public void onSuccess(T result) {
        context.onSuccess(withData ? result : null);
    }

    @Override
    public void onFail(int errno, String message) {
        context.onError(MsiCallback.STATUS_ERROR, message, ApiErrorInfo.ofApi(errno));
    }
}
