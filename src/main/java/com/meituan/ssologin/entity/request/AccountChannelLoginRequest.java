package com.meituan.ssologin.entity.request;

import com.meituan.ssologin.entity.DeviceInfo;

/**
 * Signs in with the token a channel's web login handed back.
 */
public class AccountChannelLoginRequest {
    private final String token;
    private final String clientId;
    private final DeviceInfo deviceInfo;

    public AccountChannelLoginRequest(String token, String clientId, DeviceInfo deviceInfo) {
        this.token = token;
        this.clientId = clientId;
        this.deviceInfo = deviceInfo;
    }
}
