/*
 * Implements TgcBiz by sending the request to the current environment's SSO service.
 */
package com.meituan.ssologin.biz.impl;

import com.meituan.ssologin.EnvironmentSelector;
import com.meituan.ssologin.biz.api.TgcBiz;
import com.meituan.ssologin.entity.request.TgcLoginRequest;
import com.meituan.ssologin.entity.response.TgcLoginResponse;
import com.meituan.ssologin.retrofit.RetrofitManager;

import io.reactivex.Observable;

/**
 * Renews the ssoid from the stored TGC.
 */
public class RenewalBiz implements TgcBiz {
    @Override
    public Observable<TgcLoginResponse> tgcLogin(TgcLoginRequest request) {
        // The service is looked up on each call, and null is passed for its three further
        // arguments.
        return RetrofitManager.getInstance().getService(EnvironmentSelector.environment.getSsoBaseUrl())
                .getSsoId(request, null, null, null);
    }
}
