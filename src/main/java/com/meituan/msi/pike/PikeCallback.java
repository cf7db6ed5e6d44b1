package com.meituan.msi.pike;

import com.meituan.msi.api.ApiErrorInfo;

/**
 * The answer of a Pike manager call.
 */
public interface PikeCallback {
    void onSuccess(Object result);

    void onError(int code, String message, ApiErrorInfo responseData);
}
