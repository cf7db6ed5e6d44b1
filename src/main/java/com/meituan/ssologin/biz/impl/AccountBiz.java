/*
 * Builds the SSO account calls as Observables: password login, account list and account switch.
 * Each call looks up the service for the current environment's base URL.
 */
package com.meituan.ssologin.biz.impl;

import com.meituan.ssologin.EnvironmentSelector;
import com.meituan.ssologin.entity.DeviceInfo;
import com.meituan.ssologin.entity.request.AccountListRequestDTO;
import com.meituan.ssologin.entity.request.PwdLoginRequest;
import com.meituan.ssologin.entity.response.AccountListResponse;
import com.meituan.ssologin.entity.response.LoginResponse;
import com.meituan.ssologin.retrofit.NetService;
import com.meituan.ssologin.retrofit.RetrofitManager;

import io.reactivex.Observable;

/**
 * Password login, account list and account switch of the SSO user.
 */
public class AccountBiz {

    /**
     * The environment is read on every call, so after EnvironmentSelector.setEnvironment the next
     * request goes to the new server.
     */
    private NetService service() {
        return RetrofitManager.getInstance().getService(EnvironmentSelector.environment.getSsoBaseUrl());
    }

    public Observable<LoginResponse> passwordLogin(String account, String password, DeviceInfo deviceInfo) {
        // Adds the environment's client id to the account, password and device info. That id is an
        // empty string when no SSO config is set.
        return service().pwdLogin(new PwdLoginRequest(account, password,
                EnvironmentSelector.environment.getClientId(), deviceInfo));
    }

    public Observable<AccountListResponse> getAccountList(AccountListRequestDTO request) {
        return service().getAccountList(request);
    }

    public Observable<LoginResponse> changeAccount(AccountListRequestDTO request) {
        return service().changeAccount(request);
    }
}
