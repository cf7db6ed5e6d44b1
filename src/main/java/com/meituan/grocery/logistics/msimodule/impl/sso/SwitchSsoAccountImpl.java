/*
 * Switches to another single-sign-on account by asking the "sso-mis-operator" service to bind the
 * requested account id and login name. A missing service fails with 10001. An error from the
 * service is passed on with 5000 added to its code, the same scheme the account-list API uses.
 */
package com.meituan.grocery.logistics.msimodule.impl.sso;

import com.meituan.grocery.logistics.base.utils.ServiceLoaderUtil;
import com.meituan.grocery.logistics.jservice.sso.ISSOMisOperator;
import com.meituan.grocery.logistics.msimodule.error.ErrorHelper;
import com.meituan.msi.bean.MsiCallback;
import com.meituan.msi.api.sso.ISwitchSsoAccountApi;
import com.meituan.msi.api.sso.model.SwitchSsoAccountReq;

public class SwitchSsoAccountImpl implements ISwitchSsoAccountApi {
    private static final int ERROR_NO_OPERATOR = 10001;
    private static final int ERROR_CODE_OFFSET = 5000;

    @Override
    public void switchSsoAccount(SwitchSsoAccountReq param, MsiCallback callback) {
        // Both values are read from param before the service lookup, so a null param throws here.
        long id = param.accountId;
        String loginName = param.loginName;
        ISSOMisOperator operator = ServiceLoaderUtil.getService(ISSOMisOperator.class, "sso-mis-operator");
        if (operator != null) {
            operator.bindAccount(id, loginName, new ISSOMisOperator.BindResultCallback() {
                // The result passed to onSuccess is not used, and the caller gets a null
                // payload.
                @Override
                public void onSuccess(String result) {
                    callback.onSuccess(null);
                }

                @Override
                public void onError(int errorCode, String message) {
                    // For example, a bind error code 7 is reported as 5007.
                    callback.onFail(errorCode + ERROR_CODE_OFFSET, message, ErrorHelper.createError(errorCode + ERROR_CODE_OFFSET));
                }
            });
        } else {
            callback.onFail(ERROR_NO_OPERATOR, "no sso mis operator", ErrorHelper.createError(ERROR_NO_OPERATOR));
        }
    }
}
