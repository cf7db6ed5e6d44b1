/*
 * Fetches the single-sign-on account list from the service registered as "sso-mis-operator" and
 * converts it into the MSI response type. If the service is missing, the call fails with 10001. If
 * the service reports an error, its code is shifted by 5000 before it reaches the caller. Each
 * account is copied field by field into a SsoAccountDetails, and firstLoginType is passed along
 * even when no accounts come back.
 */
package com.meituan.grocery.logistics.msimodule.impl.sso;

import com.meituan.grocery.logistics.base.log.AppLogger;
import com.meituan.grocery.logistics.base.utils.ServiceLoaderUtil;
import com.meituan.grocery.logistics.jservice.sso.ISSOMisOperator;
import com.meituan.grocery.logistics.jservice.sso.SSOAccountInfo;
import com.meituan.grocery.logistics.msimodule.error.ErrorHelper;
import com.meituan.msi.bean.MsiCallback;
import com.meituan.msi.api.sso.IGetSsoAccountListApi;
import com.meituan.msi.api.sso.model.GetSsoAccountListResp;

import java.util.ArrayList;
import java.util.List;

/**
 * Bridges the MSI account-list API to the "sso-mis-operator" service found through ServiceLoaderUtil.
 */
public class GetSsoAccountListImpl implements IGetSsoAccountListApi {
    private static final String TAG = "XMSSSOModule";
    /**
     * Returned when no operator service can be looked up.
     */
    private static final int ERROR_NO_OPERATOR = 10001;
    /**
     * Added to every error code the operator reports; for example, operator code 3 reaches the
     * caller as 5003.
     */
    private static final int ERROR_CODE_OFFSET = 5000;

    @Override
    public void getSsoAccountList(MsiCallback callback) {
        ISSOMisOperator operator = ServiceLoaderUtil.getService(ISSOMisOperator.class, "sso-mis-operator");
        if (operator != null) {
            operator.fetchAccountList(new ISSOMisOperator.AccountListCallback() {
                @Override
                public void onSuccess(List<SSOAccountInfo> accountInfoList, String firstLoginType) {
                    // firstLoginType is set before the list check, so a null or empty list still
                    // yields a success that carries it.
                    GetSsoAccountListResp response = new GetSsoAccountListResp();
                    response.firstLoginType = firstLoginType;
                    // For a null or empty list, accountList is not assigned here and keeps
                    // whatever default the response class gives it.
                    if (accountInfoList != null && accountInfoList.size() > 0) {
                        AppLogger.info(TAG, "loadAllAccounts, accountInfoList: " + accountInfoList.size());
                        // Sized to the input, since every account becomes one entry in the same
                        // order.
                        response.accountList = new ArrayList<>(accountInfoList.size());
                        for (int i = 0; i < accountInfoList.size(); i++) {
                            SSOAccountInfo account = accountInfoList.get(i);
                            GetSsoAccountListResp.SsoAccountDetails details = new GetSsoAccountListResp.SsoAccountDetails();
                            details.account = account.account;
                            details.loginName = account.loginName;
                            details.entName = account.entName;
                            details.bizName = account.bizName;
                            details.interCode = account.interCode;
                            details.mobile = account.mobile;
                            details.id = account.id;
                            details.bizId = account.bizId;
                            details.entId = account.entId;
                            details.currentAccount = account.currentAccount;
                            response.accountList.add(details);
                        }
                    }
                    callback.onSuccess(response);
                }

                @Override
                public void onError(int errorCode, String message) {
                    // The same shifted code is used both as the reported code and inside the error
                    // object.
                    callback.onFail(errorCode + ERROR_CODE_OFFSET, message, ErrorHelper.createError(errorCode + ERROR_CODE_OFFSET));
                }
            });
        } else {
            callback.onFail(ERROR_NO_OPERATOR, "no sso mis operator", ErrorHelper.createError(ERROR_NO_OPERATOR));
        }
    }
}
