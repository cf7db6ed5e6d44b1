/*
 * Handles mtRequestPayment. The entry method builds a DefaultApiCallback carrying an
 * ERROR_CODE_CANCELLED error option and passes it, with the request, to doMtRequestPayment, which
 * subclasses implement. The protected helpers turn a payment result Intent into either a success
 * or an error result object. They read string extras and the Intent action, and put an empty
 * string in place of a null Intent, a missing extra or a missing action, so the string fields they
 * fill from the Intent are never null. The caller supplies value.
 */
package com.meituan.msi.addapter.payment;

import android.content.Intent;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.ApiCallback;
import com.meituan.msi.api.DefaultApiCallback;
import com.meituan.msi.api.ApiErrorInfo;
import com.meituan.msi.api.IMsiCustomApi;
import com.meituan.msi.bean.MsiContext;

abstract public class IMtRequestPayment implements IMsiCustomApi { // 异步api
    public static final int ERROR_CODE_NOT_SUPPORTED = 10001; //不支持
    public static final int ERROR_CODE_PAYMENT_FAILED = 20001; //支付错误
    public static final int ERROR_CODE_CANCELLED = 20003; //用户取消（支付中断）

    protected final static int STATUS_SUCCESS_CODE = 1;

    protected final static int STATUS_FAILURE_CODE = -1;


    protected final static String VALUE_KEY = "value";

    protected final static String STATUS_SUCCESS = "success";
    protected final static String STATUS_FAIL = "fail";
    protected final static String STATUS_CANCEL = "cancel";


    protected static final String PAY_RESULT_EXTRA_KEY = "payResultExtra";
    protected static final String ERROR_CODE_KEY = "errorCode";
    protected static final String ERROR_MSG_KEY = "errorMsg";

    @MsiApiMethod(name = "mtRequestPayment", request = MtRequestPaymentParam.class)
    public void msiMtRequestPayment(MtRequestPaymentParam request, MsiContext msiContext) {
        ApiErrorInfo option = ApiErrorInfo.fromCode(ERROR_CODE_CANCELLED);
        ApiCallback<MtRequestPaymentResult> iCallback = new DefaultApiCallback<MtRequestPaymentResult>(msiContext, option, false);
        doMtRequestPayment(msiContext, request, iCallback);
    }

    /**
     * Builds the success result, with status fixed at STATUS_SUCCESS_CODE, which is 1.
     */
    protected MtRequestPaymentResult buildSuccessResult(Intent intent, String value) {
        MtRequestPaymentResult result = new MtRequestPaymentResult();
        result.value = value;
        result.payResultExtra = getIntentString(intent, PAY_RESULT_EXTRA_KEY);
        result.status = STATUS_SUCCESS_CODE;
        // extraData is read from the same payResultExtra extra, so the deprecated field always
        // carries the same string as payResultExtra.
        result.extraData = getIntentString(intent, PAY_RESULT_EXTRA_KEY);
        // A null Intent, or an Intent with no action, gives an empty action string instead of
        // null.
        result.action = intent == null || intent.getAction() == null ? "" : intent.getAction();
        return result;
    }

    /**
     * Builds the error result. errorCode and errorMsg come from the Intent as strings, so an extra
     * stored under another type ends up as "".
     */
    protected MtRequestPaymentErrorResult buildErrorResult(Intent intent, String value) {
        MtRequestPaymentErrorResult result = new MtRequestPaymentErrorResult();
        result.value = value;
        result.payResultExtra = getIntentString(intent, PAY_RESULT_EXTRA_KEY);
        result.errorCode = getIntentString(intent, ERROR_CODE_KEY);
        result.errorMsg = getIntentString(intent, ERROR_MSG_KEY);
        result.action = intent == null || intent.getAction() == null ? "" : intent.getAction();
        return result;
    }

    /**
     * Returns the string extra for key. It returns "" when the Intent is null, when the extra is
     * absent, or when getStringExtra finds a value that is not a String and returns null.
     */
    protected String getIntentString(Intent intent, String key) {
        if (intent == null) {
            return "";
        }
        String value = intent.getStringExtra(key);
        if (value == null) {
            return "";
        }
        return value;
    }

    /**
     * MtRequestPayment 执行入口
     */
    abstract public void doMtRequestPayment(MsiContext msiContext, MtRequestPaymentParam request, ApiCallback<MtRequestPaymentResult> callback);
}
