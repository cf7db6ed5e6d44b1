package com.meituan.grocery.logistics.msimodule.account;

import com.meituan.grocery.logistics.base.service.account.LogisticsAccountInterface;
import com.meituan.grocery.logistics.base.utils.ServiceLoaderUtil;
import com.meituan.msi.api.sso.model.SsoLoginResult;
import com.meituan.msi.api.sso.model.SsoUserInfo;

/**
 * Builds the SSO answers of the MSI APIs from the app's account service.
 */
public class SsoInfoHelper {

    public static SsoLoginResult getSsoLoginResult() {
        LogisticsAccountInterface account = ServiceLoaderUtil.getAccount();
        SsoLoginResult result = new SsoLoginResult();
        result.token = account.getToken();
        result.account = account.getUserName();
        return result;
    }

    /** Only a signed-in user has details; otherwise isLogin is false and the rest empty. */
    public static SsoUserInfo getSsoUserInfo() {
        LogisticsAccountInterface account = ServiceLoaderUtil.getAccount();
        SsoUserInfo info = new SsoUserInfo();
        info.isLogin = account.isLogin();
        if (info.isLogin) {
            info.token = account.getToken();
            info.account = account.getUserName();
            info.mobile = account.getMobile();
            info.loginType = account.getLoginType();
        }
        return info;
    }
}
