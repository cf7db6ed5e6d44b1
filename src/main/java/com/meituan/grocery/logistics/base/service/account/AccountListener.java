package com.meituan.grocery.logistics.base.service.account;

/**
 * Callbacks for login, logout and token refresh; each event has its own method.
 */
public interface AccountListener {
    void onLogin();

    void onLogout();

    void onTokenRefresh();
}
