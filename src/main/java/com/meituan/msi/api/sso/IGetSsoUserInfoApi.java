package com.meituan.msi.api.sso;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.bean.MsiCallback;
import com.meituan.msi.api.sso.model.SsoUserInfo;

/**
 * The signed-in SSO user, through the callback or (Sync) as the return value.
 */
public interface IGetSsoUserInfoApi extends IMsiApi {

    @MsiApiMethod(name = "getSsoUserInfo", response = SsoUserInfo.class, isExtendable = true)
    void getSsoUserInfo(MsiCallback callback);

    @MsiApiMethod(name = "getSsoUserInfoSync", response = SsoUserInfo.class, isExtendable = true)
    SsoUserInfo getSsoUserInfoSync(MsiCallback callback);
}
