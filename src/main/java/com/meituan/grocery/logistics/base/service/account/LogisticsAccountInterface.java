package com.meituan.grocery.logistics.base.service.account;

import android.app.Application;

/**
 * Account service, looked up through ServiceLoaderUtil.getAccount ("xms-account-service") and
 * injected into XmsAccountManager, which forwards every call to the current implementation.
 */
public interface LogisticsAccountInterface {
    void init(Application application);

    void login();

    void logout();

    boolean isLogin();

    void addAccountListener(AccountListener listener);

    void removeAccountListener(AccountListener listener);

    long getUserId();

    String getToken();

    String getNickName();

    String getPhone();

    /** The key this implementation is registered under. */
    String getAccountId();

    String getAccountType();

    /** Callers that ask for the user token get the account token. */
    default String getUserToken() {
        return getToken();
    }

    /** Callers that ask for the user name get the nick name. */
    default String getUserName() {
        return getNickName();
    }

    /** Callers that ask for the account token get the token. */
    default String getAccountToken() {
        return getToken();
    }

    /** Callers that ask for the account name get the nick name. */
    default String getAccountName() {
        return getNickName();
    }

    /** Callers that ask for the login type get the account type. */
    default String getLoginType() {
        return getAccountType();
    }

    /** Callers that ask for the login id get the key of the account implementation. */
    default String getLoginId() {
        return getAccountId();
    }

    /** Callers that ask for the user's mis get the account id of an SSO account (its mis), none otherwise. */
    default String getUserMis() {
        return "sso".equals(getAccountType()) ? getAccountId() : null;
    }

    /** Callers that ask for the uid as text get the user id. */
    default String getUid() {
        return String.valueOf(getUserId());
    }
}
