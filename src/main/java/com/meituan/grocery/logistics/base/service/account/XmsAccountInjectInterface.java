package com.meituan.grocery.logistics.base.service.account;

/**
 * 账户注入类 至多一个
 */
public interface XmsAccountInjectInterface {
    /**
     * Lookup key for the inject* methods; if nothing is registered under it, they throw
     * NullPointerException.
     */
    String INJECT_SERVICE_KEY = "xms-account-inject";

    /**
     * 注入账户实现
     * @param iAccount 账户实现
     */
    void setAccount(LogisticsAccountInterface iAccount);

    /**
     * 注入账户的 ID
     * @param iAccountKey 账户的 ID
     */
    void setAccountId(String iAccountKey);

    void setDefaultAccount(LogisticsAccountInterface iAccount);
    void setDefaultAccountId(String iAccountKey);

    boolean isInjected();
}
