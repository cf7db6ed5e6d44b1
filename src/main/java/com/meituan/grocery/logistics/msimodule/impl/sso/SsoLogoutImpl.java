/*
 * Logs the user out through the account service and reports success once the service raises its
 * logout event.
 */
package com.meituan.grocery.logistics.msimodule.impl.sso;

import com.meituan.grocery.logistics.base.utils.ServiceLoaderUtil;
import com.meituan.grocery.logistics.base.service.account.AccountListener;
import com.meituan.grocery.logistics.base.service.account.LogisticsAccountInterface;
import com.meituan.msi.bean.MsiCallback;
import com.meituan.msi.api.sso.ISsoLogoutApi;

public class SsoLogoutImpl implements ISsoLogoutApi {
    @Override
    public void ssoLogout(MsiCallback callback) {
        if (callback == null) {
            return;
        }
        final LogisticsAccountInterface accountInterface = ServiceLoaderUtil.getAccount();
        AccountListener listener = new AccountListener() {
            @Override
            public void onLoginCanceled() {

            }

            @Override
            public void onLogin() {

            }

            // Only the logout event answers the caller; login and cancel events are ignored and
            // leave the listener registered.
            @Override
            public void onLogout() {
                callback.onSuccess(null);
                accountInterface.removeAccountListener(this);
            }
        };
        // Added before logout() so that a logout event fired during that call still reaches the
        // listener.
        accountInterface.addAccountListener(listener);
        accountInterface.logout();
    }
}
