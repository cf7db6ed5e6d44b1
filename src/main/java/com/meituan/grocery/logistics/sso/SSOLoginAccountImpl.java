/*
 * Stateless adapter that forwards almost every account call to the RetailAccountManager singleton;
 * getAccountId and getUserId are the only two that answer on their own.
 */
package com.meituan.grocery.logistics.sso;

import android.app.Application;
import android.support.annotation.Nullable;

import com.meituan.grocery.logistics.base.constants.AppConstants;
import com.meituan.grocery.logistics.base.service.account.AccountListener;
import com.meituan.grocery.logistics.base.service.account.LogisticsAccountInterface;

public class SSOLoginAccountImpl implements LogisticsAccountInterface {
    /**
     * The manager's init does nothing after a success and can be repeated after an agent build
     * failure.
     */
    @Override
    public void init(Application application) {
        RetailAccountManager.getInstance().init(application);
    }

    @Override
    public void login() {
        RetailAccountManager.getInstance().login();
    }

    @Override
    public void logout() {
        RetailAccountManager.getInstance().logout();
    }

    @Override
    public void addOnAccountChangeListener(AccountListener listener) {
        RetailAccountManager.getInstance().addOnAccountChangeListener(listener);
    }

    @Override
    public void removeOnAccountChangeListener(AccountListener listener) {
        RetailAccountManager.getInstance().removeOnAccountChangeListener(listener);
    }

    @Override
    public boolean isLogin() {
        return RetailAccountManager.getInstance().isLogin();
    }

    /**
     * Null when no user is logged in, as the manager returns.
     */
    @Nullable
    @Override
    public String getToken() {
        return RetailAccountManager.getInstance().getToken();
    }

    @Override
    public String getMobile() {
        return RetailAccountManager.getInstance().getMobile();
    }

    @Override
    public String getUserName() {
        return RetailAccountManager.getInstance().getUserName();
    }

    @Override
    public String getLoginType() {
        return RetailAccountManager.getInstance().getLoginType();
    }

    /**
     * Returns the fixed SSO service name constant, the same whether or not anyone is logged in.
     */
    @Override
    public String getAccountId() {
        return AppConstants.ServiceNames.SSO_ACCOUNT_NAME;
    }

    /**
     * Always -1 whatever the login state, unlike the manager's getUserId, which gives 0 when
     * logged out; the numeric id is not forwarded here, while getUserIdString is.
     */
    @Deprecated
    @Override
    public long getUserId() {
        return -1;
    }

    @Nullable
    @Override
    public String getUserIdString() {
        return RetailAccountManager.getInstance().getUserIdString();
    }
}
