/*
 * Both entry points read the current user info from SsoInfoHelper. The async one delivers it
 * through the callback and does nothing when the callback is null.
 */
package com.meituan.grocery.logistics.msimodule.impl.sso;

import com.meituan.grocery.logistics.msimodule.account.SsoInfoHelper;
import com.meituan.msi.bean.MsiCallback;
import com.meituan.msi.api.sso.IGetSsoUserInfoApi;
import com.meituan.msi.api.sso.model.SsoUserInfo;

public class GetSsoUserInfoApiImpl implements IGetSsoUserInfoApi {
    @Override
    public void getSsoUserInfo(MsiCallback callback) {
        if (callback == null) {
            return;
        }
        callback.onSuccess(SsoInfoHelper.getSsoUserInfo());
    }

    @Override
    public SsoUserInfo getSsoUserInfoSync(MsiCallback callback) {
        return SsoInfoHelper.getSsoUserInfo();
    }
}
