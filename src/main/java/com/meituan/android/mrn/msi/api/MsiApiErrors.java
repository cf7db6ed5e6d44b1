package com.meituan.android.mrn.msi.api;

import com.google.gson.Gson;
import com.meituan.msi.api.ApiErrorInfo;
import com.meituan.msi.bean.MsiCallback;

import java.util.Map;

/**
 * Answers an MRN MSI call with an error in MRN's form: the API's error code, the message (of the exception) and the
 * call's details, as an MRNError in JSON.
 */
public final class MsiApiErrors {
    /** The error number of an MRN API failure. */
    public static final int ERRNO = 500;
    private static final String DEFAULT_CODE = "E_MRN_MSI";

    private MsiApiErrors() {
    }

    public static void reportError(MsiCallback callback, Throwable e) {
        reportError(callback, DEFAULT_CODE, e, null);
    }

    public static void reportError(MsiCallback callback, String code, Throwable e) {
        reportError(callback, code, e, null);
    }

    public static void reportError(MsiCallback callback, String code, Throwable e, Map<String, Object> userInfo) {
        report(callback, code, e == null ? null : String.valueOf(e.getMessage()), userInfo);
    }

    public static void reportError(MsiCallback callback, String code, String message) {
        report(callback, code, message, null);
    }

    private static void report(MsiCallback callback, String code, String message, Map<String, Object> userInfo) {
        if (callback == null) {
            return;
        }
        MRNError error = new MRNError();
        error.code = code;
        error.message = message;
        error.userInfo = userInfo;
        callback.onError(new Gson().toJson(error), ApiErrorInfo.ofApi(ERRNO));
    }
}
