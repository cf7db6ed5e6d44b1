/*
 * Declares the hook that getDefaultAccount looks up under DEFAULT_LOGIN_TYPE_KEY to choose between
 * the SSO account and getAccount's result.
 */
package com.meituan.grocery.logistics.base.service.account;

/**
 * 指定账户源类型类 至多一个，不接入时默认sso来源
 */
public interface ILoginTypeConfigFetcher {
    String DEFAULT_LOGIN_TYPE_KEY = "def-login-type";

    /**
     * @return 是否使用单点登录
     */
    boolean shouldUseSso();

    /**
     * @return 账户实例
     */
    LogisticsAccountInterface getAccount();
}
