/*
 * Declares the MSI method getSsoAccountList; its answer goes back through the callback, typed as
 * GetSsoAccountListResp.
 */
package com.meituan.msi.api.sso;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.bean.MsiCallback;
import com.meituan.msi.api.sso.model.GetSsoAccountListResp;

/**
 * The MIS accounts of the signed-in SSO user.
 */
public interface IGetSsoAccountListApi extends IMsiApi {

    @MsiApiMethod(name = "getSsoAccountList", response = GetSsoAccountListResp.class, isExtendable = true)
    void getSsoAccountList(MsiCallback callback);
}
