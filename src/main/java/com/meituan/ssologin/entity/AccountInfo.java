/*
 * Read-only holder of one account's fields. With no setters and no constructor arguments, its
 * fields keep their Java defaults (0 or null) unless something fills them by reflection, for
 * example when a JSON answer is parsed into it.
 */
package com.meituan.ssologin.entity;

/**
 * One account of the signed-in SSO user for a client.
 */
public class AccountInfo {
    private long id;
    private int currentAccount;
    private String loginName;
    private String account;
    private String entName;
    private long bizId;
    private long entId;
    private String bizName;
    /**
     * The calling code is kept apart from mobile, so a full number is this code plus the local
     * digits.
     */
    private String interCode;
    private String mobile;

    public long getId() {
        return id;
    }

    public int getCurrentAccount() {
        return currentAccount;
    }

    public String getLoginName() {
        return loginName;
    }

    public String getAccount() {
        return account;
    }

    public String getEntName() {
        return entName;
    }

    public long getBizId() {
        return bizId;
    }

    public long getEntId() {
        return entId;
    }

    public String getBizName() {
        return bizName;
    }

    public String getInterCode() {
        return interCode;
    }

    public String getMobile() {
        return mobile;
    }
}
