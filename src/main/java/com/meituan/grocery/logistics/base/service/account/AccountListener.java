package com.meituan.grocery.logistics.base.service.account;

/**
 * Callbacks for login, logout and token refresh; each event has its own method.
 */
public interface AccountListener {
    void onLogin();

    /** A login flow ended without a session; listeners that don't care need not implement it. */
    default void onLoginCanceled() {
    }

    /** The signed-in account's details changed; listeners that don't care need not implement it. */
    default void onAccountChanged() {
    }

    void onLogout();

    /** Listeners that don't care about token refreshes need not implement it. */
    default void onTokenRefresh() {
    }
}
