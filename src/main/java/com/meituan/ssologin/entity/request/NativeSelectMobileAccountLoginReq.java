/*
 * Body for signing in as one account picked from a phone's account list. It repeats the calling
 * code, number and ticket that MobileAccountListReq sent and adds the chosen account, the client
 * id and the device facts. SelectAccountPresenter.loginWithAccount fills the client id from the
 * current environment.
 */
package com.meituan.ssologin.entity.request;

import com.meituan.ssologin.entity.DeviceInfo;

public class NativeSelectMobileAccountLoginReq {
    private final String account;
    private final String interCode;
    private final String mobile;
    private final String moreAccountTicket;
    private final String clientId;
    private final DeviceInfo deviceInfo;

    public NativeSelectMobileAccountLoginReq(String account, String interCode, String mobile, String moreAccountTicket,
                                             String clientId, DeviceInfo deviceInfo) {
        this.account = account;
        this.interCode = interCode;
        this.mobile = mobile;
        this.moreAccountTicket = moreAccountTicket;
        this.clientId = clientId;
        this.deviceInfo = deviceInfo;
    }
}
