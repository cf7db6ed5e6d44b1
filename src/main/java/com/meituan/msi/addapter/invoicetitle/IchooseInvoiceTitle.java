/*
 * Exposes the chooseInvoiceTitle API. The entry method wraps the framework's context in a
 * DefaultApiCallback typed for InvoiceTitleResult and hands the context, the InvoiceTitleParam and
 * that callback to doChooseInvoiceTitle, which subclasses implement. The error-code constants give
 * implementations the codes to report.
 */
package com.meituan.msi.addapter.invoicetitle;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.ApiCallback;
import com.meituan.msi.api.DefaultApiCallback;
import com.meituan.msi.api.IMsiCustomApi;
import com.meituan.msi.bean.MsiContext;

public abstract class IchooseInvoiceTitle implements IMsiCustomApi {

    //参数错误
    public static final int ERROR_CODE_INVALID_PARAM = 10001;
    //用户未登录
    public static final int ERROR_CODE_NOT_LOGGED_IN = 20002;
    //当前功能不可用
    public static final int ERROR_CODE_NOT_AVAILABLE = 20003;
    //失败
    public static final int ERROR_CODE_FAILED = 20002;
    //未知错误
    public static final int ERROR_CODE_UNKNOWN = ERROR_CODE_INVALID_PARAM;
    //无相应权限
    public static final int ERROR_CODE_PERMISSION_DENIED = 10002;

    //用户取消
    public static final int ERROR_CODE_CANCELLED = 10004;

    public static final int TITLE_TYPE_PERSONAL = 3;

    public static final int TITLE_TYPE_COMPANY  = 3;

    @MsiApiMethod(name = "chooseInvoiceTitle", request = InvoiceTitleParam.class, response = InvoiceTitleResult.class)
    public void msiChooseInvoiceTitle(InvoiceTitleParam param,MsiContext context){
        // The callback answers through the same context that is also passed on, so both lead back
        // to the one caller.
        ApiCallback<InvoiceTitleResult> iCallback = new DefaultApiCallback<>(context);
        doChooseInvoiceTitle(context,param,iCallback);
    }

    /**
     * Nothing else reports a result for chooseInvoiceTitle, so the implementation has to answer
     * through callback with a result or an error.
     */
    abstract public void doChooseInvoiceTitle(MsiContext msiContext,InvoiceTitleParam param,ApiCallback<InvoiceTitleResult> callback);

}
