package com.meituan.grocery.logistics.msimodule.impl.sso;

import com.meituan.grocery.logistics.base.utils.ServiceLocator;
import com.meituan.grocery.logistics.base.service.account.AccountListener;
import com.meituan.grocery.logistics.base.service.account.LogisticsAccountInterface;
import com.meituan.msi.callback.ApiCallback;
import com.meituan.msi.api.sso.ISsoLogoutApi;

public class SsoLogoutImpl implements ISsoLogoutApi {
    @Override
    public void ssoLogout(ApiCallback callback) {
        if (callback == null) {
            return;
        }
        final LogisticsAccountInterface accountInterface = ServiceLocator.getAccountService();
        // Only onLogout matters here. Cancel and login events are ignored and leave the listener
        // registered.
        AccountListener listener = new AccountListener() {
            @Override
            public void onLoginCancel() {

            }

            @Override
            public void onLoginSuccess() {

            }

            @Override
            public void onLogout() {
                callback.onSuccess(null);
                accountInterface.removeListener(this);
            }
        };
        // Registered before logout() so an immediate onLogout is still caught. Success carries no
        // payload.
        if (callback.getApiContext().getActivity() != null) {
            accountInterface.addListener(listener);
            accountInterface.logout();
        }
    }
}
