package com.meituan.msi.api.sso;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.bean.MsiCallback;
import com.meituan.msi.api.sso.model.SwitchSsoAccountReq;

/**
 * Switches the signed-in SSO user to another of its MIS accounts.
 */
public interface ISwitchSsoAccountApi extends IMsiApi {

    @MsiApiMethod(name = "switchSsoAccount", request = SwitchSsoAccountReq.class, isExtendable = true)
    void switchSsoAccount(SwitchSsoAccountReq param, MsiCallback callback);
}
