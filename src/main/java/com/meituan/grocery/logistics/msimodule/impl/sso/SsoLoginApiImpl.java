package com.meituan.grocery.logistics.msimodule.impl.sso;

import com.dianping.titans.cookie.CookieHelper;
import com.meituan.grocery.logistics.base.utils.ServiceLocator;
import com.meituan.grocery.logistics.base.service.account.AccountListener;
import com.meituan.grocery.logistics.base.service.account.LogisticsAccountInterface;
import com.meituan.grocery.logistics.msimodule.account.SsoInfoHelper;
import com.meituan.msi.callback.ApiCallback;
import com.meituan.msi.api.IError;
import com.meituan.msi.api.sso.ISsoLoginApi;

import java.net.HttpCookie;

public class SsoLoginApiImpl implements ISsoLoginApi {
    public static final int ERROR_LOGIN_CANCELED = 10001;
    public static final int ERROR_LOGOUT = 10002;

    @Override
    public void ssoLogin(ApiCallback callback) {
        if (callback == null) {
            return;
        }
        // Initialises the account service from its config before it is fetched on the next line.
        ServiceLocator.initAccount(ServiceLocator.getAccountConfig());
        final LogisticsAccountInterface accountInterface = ServiceLocator.getAccountService();
        // When already logged in, the current login result is returned without opening a login
        // flow.
        if (accountInterface.isLogin()) {
            callback.onSuccess(SsoInfoHelper.getSsoLoginResult());
            return;
        }

        // One-shot listener. Each branch reports once and then unregisters itself, so later login
        // or logout events do not reach this callback again.
        AccountListener listener = new AccountListener() {
            @Override
            public void onLoginCancel() {
                callback.onFail(ERROR_LOGIN_CANCELED, "login canceled", new IError() {
                    @Override
                    public int getErrno() {
                        return ERROR_LOGIN_CANCELED;
                    }

                    @Override
                    public int getErrorLevel() {
                        return 2;
                    }
                });
                accountInterface.removeListener(this);
            }

            @Override
            public void onLoginSuccess() {
                // The new token goes into the cookie store before success is reported, so it is in
                // place when the caller continues.
                CookieHelper.setCookie(new HttpCookie("token", accountInterface.getToken()));
                callback.onSuccess(SsoInfoHelper.getSsoLoginResult());
                accountInterface.removeListener(this);
            }

            @Override
            public void onLogout() {
                callback.onFail(ERROR_LOGOUT, "logout", new IError() {
                    @Override
                    public int getErrno() {
                        return ERROR_LOGOUT;
                    }

                    @Override
                    public int getErrorLevel() {
                        return 2;
                    }
                });
                accountInterface.removeListener(this);
            }
        };

        // The listener is registered before login() so a result delivered during that call is not
        // missed.
        if (callback.getApiContext().getActivity() != null) {
            accountInterface.addListener(listener);
            accountInterface.login();
        }
    }
}
