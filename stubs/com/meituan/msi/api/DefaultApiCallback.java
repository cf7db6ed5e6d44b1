package com.meituan.msi.api;

import com.meituan.msi.bean.MsiCallback;
import com.meituan.msi.bean.MsiContext;

/**
 * Stand-in for the MSI framework's answer of an adapter API through its call context: success with
 * the value (or with none when the API sends no data), failure as the given error option or as an
 * API error of the failure's number.
 */
public class DefaultApiCallback<T> implements ApiCallback<T> {
    private final MsiContext context;
    private final ApiErrorInfo option;
    private final boolean withData;

    public DefaultApiCallback(MsiContext context) {
        this(context, null, true);
    }

    public DefaultApiCallback(MsiContext context, boolean withData) {
        this(context, null, withData);
    }

    public DefaultApiCallback(MsiContext context, ApiErrorInfo option, boolean withData) {
        this.context = context;
        this.option = option;
        this.withData = withData;
    }

    @Override
    public void onSuccess(T result) {
        context.onSuccess(withData ? result : null);
    }

    @Override
    public void onFail(int errno, String message) {
        context.onError(MsiCallback.STATUS_ERROR, message, option != null ? option : ApiErrorInfo.ofApi(errno));
    }
}
