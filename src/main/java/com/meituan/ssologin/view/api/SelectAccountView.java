/*
 * Callbacks from the select-account flow to its screen. They report the phone's account list,
 * request progress and server errors. They also report each outcome of the SMS login: success,
 * failure, a locked or bound account, a required second factor, a password change or hint, and a
 * web page to open.
 */
package com.meituan.ssologin.view.api;

import com.meituan.ssologin.entity.AuthFactor;
import com.meituan.ssologin.entity.response.LoginResponse;
import com.meituan.ssologin.entity.response.SelectAccountListResponse;
import com.meituan.ssologin.retrofit.IBaseView;

import java.util.List;

public interface SelectAccountView extends IBaseView {
    void needDegraded();

    void onNetworkReady();

    void onServerError(int errorCode, String errorMsg);

    void onRequestStarted();

    void onRequestMessage(String msg);

    void onAccountBound(String captchaTicketNow);

    void onAccountLocked(String content);

    void onSmsLoginSuccess(LoginResponse response);

    void openWebPage(String url);

    void onSmsLoginFailed(String errorMsg);

    void onSecondFactorRequired(List<String> factorNames, List<AuthFactor> authFactors);

    void onPasswordHint(String hint);

    void onChangePasswordRequired(String title);

    void onAccountsLoaded(SelectAccountListResponse response);

    void onAccountsFailed(String errorMsg);
}
