/*
 * Answers a device-bind request by uploading SSO device info through SsoDeviceUpdater, passing the
 * callback's onResult on to receive the success flag.
 */
package com.meituan.android.grocery.gms.account.devicebind;

import com.meituan.grocery.logistics.jservice.sso.ISSOBindDeviceListener;

/**
 * 上传 SSO 设备信息监听
 */
public class GMSSSOBindDeviceListener implements ISSOBindDeviceListener {

    @Override
    public void onBindResult(BindCallback callback) {
        SsoDeviceUpdater.updateSsoDevice(callback::onResult);
    }
}
