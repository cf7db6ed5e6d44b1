/*
 * Receives the outcome of a token refresh: the new token and a message, or an error code and
 * message.
 */
package com.meituan.grocery.logistics.jservice.sso;

public interface ISSOTokenRefreshListener {

    String TOKEN_REFRESH_KEY = "sso-token-refresh";

    void onRefreshSuccess(String token, String msg);

    void onRefreshFailed(int code, String msg);

}
