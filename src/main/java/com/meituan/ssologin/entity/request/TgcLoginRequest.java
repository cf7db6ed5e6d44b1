/*
 * Body that trades a stored TGC for a login in a client. The constructor order is clientId then
 * tgc, the reverse of AccountListRequestDTO.
 */
package com.meituan.ssologin.entity.request;

import com.meituan.ssologin.entity.DeviceInfo;

public class TgcLoginRequest {
    private final String clientId;
    private final String tgc;
    private final DeviceInfo deviceInfo;

    public TgcLoginRequest(String clientId, String tgc, DeviceInfo deviceInfo) {
        this.clientId = clientId;
        this.tgc = tgc;
        this.deviceInfo = deviceInfo;
    }
}
