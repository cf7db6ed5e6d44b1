package com.meituan.msi.api.sso;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.bean.MsiCallback;
import com.meituan.msi.api.sso.model.SsoLoginResult;

/**
 * SSO login: answers the signed-in user, opening the login flow when no one is signed in.
 */
public interface ISsoLoginApi extends IMsiApi {

    @MsiApiMethod(name = "ssoLogin", response = SsoLoginResult.class, isExtendable = true)
    void ssoLogin(MsiCallback callback);
}
