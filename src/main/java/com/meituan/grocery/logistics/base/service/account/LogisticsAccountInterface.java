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

    /** Implementations override this or {@link #addOnAccountChangeListener}; each name reaches the other. */
    default void addAccountListener(AccountListener listener) {
        addOnAccountChangeListener(listener);
    }

    default void removeAccountListener(AccountListener listener) {
        removeOnAccountChangeListener(listener);
    }

    /** Callers that add an account-change listener add an account listener. */
    default void addOnAccountChangeListener(AccountListener listener) {
        addAccountListener(listener);
    }

    default void removeOnAccountChangeListener(AccountListener listener) {
        removeAccountListener(listener);
    }

    long getUserId();

    String getToken();

    /** Implementations override this or {@link #getUserName}; each name reaches the other. */
    default String getNickName() {
        return getUserName();
    }

    /** Implementations override this or {@link #getMobile}; each name reaches the other. */
    default String getPhone() {
        return getMobile();
    }

    /** Callers that ask for the mobile number get the phone. */
    default String getMobile() {
        return getPhone();
    }

    /** The key this implementation is registered under; an implementation without one gives its login type. */
    default String getAccountId() {
        return getLoginType();
    }

    /** Implementations override this or {@link #getLoginType}; each name reaches the other. */
    default String getAccountType() {
        return getLoginType();
    }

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

    /** Callers that ask whether someone is logged in ask isLogin. */
    default boolean isLoggedIn() {
        return isLogin();
    }

    /** Callers that ask for the user id as text get the user id. */
    default String getUserIdString() {
        return String.valueOf(getUserId());
    }

    /** Callers that ask for the user's mis get the user name of an SSO account (its mis), none otherwise. */
    default String getUserMis() {
        return "sso".equals(getAccountType()) ? getUserName() : null;
    }

    /** Callers that ask for the uid as text get the id the account holds (an SSO account's is text). */
    default String getUid() {
        return getUserIdString();
    }
}
