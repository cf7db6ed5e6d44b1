/*
 * Signs the user in through the account service and reports the outcome to the MSI caller once. It
 * initialises the service and answers at once if a session already exists. Otherwise it registers
 * a one-shot listener before starting login, and the later login, cancel or logout event decides
 * between success and failure. Without an activity, no login screen is opened and the caller gets
 * the cancel error.
 */
package com.meituan.grocery.logistics.msimodule.impl.sso;

import com.dianping.titans.cookie.CookieHelper;
import com.meituan.grocery.logistics.base.config.AppContext;
import com.meituan.grocery.logistics.base.utils.ServiceLoaderUtil;
import com.meituan.grocery.logistics.base.service.account.AccountListener;
import com.meituan.grocery.logistics.base.service.account.LogisticsAccountInterface;
import com.meituan.grocery.logistics.msimodule.account.SsoInfoHelper;
import com.meituan.msi.bean.MsiCallback;
import com.meituan.msi.api.IError;
import com.meituan.msi.api.sso.ISsoLoginApi;

import java.net.HttpCookie;

public class SsoLoginApiImpl implements ISsoLoginApi {
    public static final int ERROR_LOGIN_CANCELED = 10001;
    public static final int ERROR_LOGOUT = 10002;

    @Override
    public void ssoLogin(MsiCallback callback) {
        if (callback == null) {
            return;
        }
        // Initialised with the application context before isLogin is asked, so the login state is
        // read from a set-up service.
        ServiceLoaderUtil.getAccount().init(AppContext.getApplication());
        final LogisticsAccountInterface accountInterface = ServiceLoaderUtil.getAccount();
        // If the user is already signed in, this succeeds with the current login result and starts
        // no login flow.
        if (accountInterface.isLogin()) {
            callback.onSuccess(SsoInfoHelper.getSsoLoginResult());
            return;
        }

        AccountListener listener = new AccountListener() {
            @Override
            public void onLoginCanceled() {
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
                // Each branch removes the listener after answering, so a later account event
                // cannot call the same callback again.
                accountInterface.removeAccountListener(this);
            }

            @Override
            public void onLogin() {
                // The token cookie is written before success is reported, so it is in place when
                // the caller proceeds.
                CookieHelper.setCookie(new HttpCookie("token", accountInterface.getToken()));
                callback.onSuccess(SsoInfoHelper.getSsoLoginResult());
                accountInterface.removeAccountListener(this);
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
                accountInterface.removeAccountListener(this);
            }
        };

        if (callback.getActivity() != null) {
            // Registered before login() so that an event raised while login runs is not missed.
            accountInterface.addAccountListener(listener);
            accountInterface.login();
        } else {
            listener.onLoginCanceled();
        }
    }
}
