/*
 * Body of the account-and-password login. It holds the password string exactly as passed in, along
 * with the client id and the device facts.
 */
package com.meituan.ssologin.entity.request;

import com.meituan.ssologin.entity.DeviceInfo;

public class PwdLoginRequest {
    private final String account;
    private final String password;
    private final String clientId;
    private final DeviceInfo deviceInfo;

    public PwdLoginRequest(String account, String password, String clientId, DeviceInfo deviceInfo) {
        this.account = account;
        this.password = password;
        this.clientId = clientId;
        this.deviceInfo = deviceInfo;
    }
}
