package com.meituan.ssologin.entity.request;

import com.meituan.ssologin.entity.DeviceInfo;

/**
 * Asks for the accounts of the TGC's user in a client, or (with a user id) switches to one.
 */
public class AccountListRequestDTO {
    private final String tgc;
    private final String clientId;
    private final String userId;
    private final DeviceInfo deviceInfo;

    public AccountListRequestDTO(String tgc, String clientId, DeviceInfo deviceInfo) {
        this(tgc, clientId, null, deviceInfo);
    }

    public AccountListRequestDTO(String tgc, String clientId, String userId, DeviceInfo deviceInfo) {
        this.tgc = tgc;
        this.clientId = clientId;
        this.userId = userId;
        this.deviceInfo = deviceInfo;
    }
}
