/*
 * Reset body that ResetPasswordPresenter builds after checking that both typed passwords match.
 * Unlike the login bodies, it carries no client id.
 */
package com.meituan.ssologin.entity.request;

import com.meituan.ssologin.entity.DeviceInfo;

public class ResetPasswordRequest {
    private final String account;
    private final String password;
    private final DeviceInfo deviceInfo;

    public ResetPasswordRequest(String account, String password, DeviceInfo deviceInfo) {
        this.account = account;
        this.password = password;
        this.deviceInfo = deviceInfo;
    }
}
