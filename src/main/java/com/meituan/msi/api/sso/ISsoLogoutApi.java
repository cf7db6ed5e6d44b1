package com.meituan.msi.api.sso;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.bean.MsiCallback;

/**
 * SSO logout: answers once the user is signed out.
 */
public interface ISsoLogoutApi extends IMsiApi {

    @MsiApiMethod(name = "ssoLogout", isExtendable = true)
    void ssoLogout(MsiCallback callback);
}
