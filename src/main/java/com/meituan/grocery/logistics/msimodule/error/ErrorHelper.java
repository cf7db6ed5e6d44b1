package com.meituan.grocery.logistics.msimodule.error;

import com.meituan.msi.api.ApiErrorInfo;
import com.meituan.msi.api.IError;

/**
 * Errors the app's MSI APIs answer with: an API-level error of the given number.
 */
public class ErrorHelper {
    public static IError createError(int code) {
        return ApiErrorInfo.ofApi(code);
    }
}
