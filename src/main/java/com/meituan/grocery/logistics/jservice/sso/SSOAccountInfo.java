package com.meituan.grocery.logistics.jservice.sso;

/**
 * One SSO (MIS) account of the signed-in user, as the account list service hands it over.
 */
public class SSOAccountInfo {
    public long id;
    public int currentAccount;
    public String loginName;
    public String account;
    public String entName;
    public long bizId;
    public long entId;
    public String bizName;
    public String interCode;
    public String mobile;

    public SSOAccountInfo(long id, int currentAccount, String loginName, String account, String entName,
                          long bizId, long entId, String bizName, String interCode, String mobile) {
        this.id = id;
        this.currentAccount = currentAccount;
        this.loginName = loginName;
        this.account = account;
        this.entName = entName;
        this.bizId = bizId;
        this.entId = entId;
        this.bizName = bizName;
        this.interCode = interCode;
        this.mobile = mobile;
    }
}
